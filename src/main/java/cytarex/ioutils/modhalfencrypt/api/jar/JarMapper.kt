package cytarex.ioutils.modhalfencrypt.api.jar

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.ArrayList
import java.util.jar.JarEntry
import java.util.jar.JarFile
import java.util.jar.JarOutputStream

import cytarex.ioutils.modhalfencrypt.api.AlData
import cytarex.ioutils.modhalfencrypt.api.Encrypter
import cytarex.ioutils.modhalfencrypt.api.ModHalfEncrypt

open class JarMapper(
    protected val alData: AlData,
    protected val rsaEncrypter: Encrypter,
) {
    private val processors: ArrayList<JarProcessor> = ArrayList()

    fun addProcessor(jarProcessor: JarProcessor) {
        processors.add(jarProcessor)
    }

    fun process(inJar: File, outJar: File) = process(inJar, outJar.toPath())

    fun process(inJar: File, outJar: Path) {
        JarFile(inJar).use { inJarFile ->
            Files.newOutputStream(outJar).use { output -> process(inJarFile, output) }
        }
    }

    private fun process(
        inJarFile: JarFile,
        outJarFile: OutputStream,
    ) {
        val manifest = inJarFile.manifest
        val jos = if (manifest != null) {
            manifest.mainAttributes.putValue(ModHalfEncrypt.manifestName, alData.gwData.toString())
            JarOutputStream(outJarFile, manifest)
        } else {
            JarOutputStream(outJarFile)
        }
        for (e in inJarFile.entries()) {
            if (JarFile.MANIFEST_NAME == e.realName) continue
            val localProcessors = processors.filterTo(mutableListOf()) { it.nameFilter(e.realName) }
            // a rewritten entry gets a fresh header: the old one holds the old size and CRC
            jos.putNextEntry(if (localProcessors.isEmpty()) e else JarEntry(e.realName))
            when (localProcessors.size) {
                0 -> inJarFile.getInputStream(e).transferTo(jos)
                1 -> localProcessors.first().processFile(e.realName, alData, rsaEncrypter, inJarFile.getInputStream(e), jos)
                else -> {
                    //不止一个，就得用上复制流，可能需要重写
                    var inputStream = inJarFile.getInputStream(e)
                    for ((i, p) in localProcessors.withIndex()) {
                        if (i + 1 == localProcessors.size)
                            p.processFile(e.realName, alData, rsaEncrypter, inputStream, jos)
                        else {
                            val bOut = ByteArrayOutputStream(8192)
                            p.processFile(e.realName, alData, rsaEncrypter, inputStream, bOut)
                            inputStream = ByteArrayInputStream(bOut.toByteArray())
                        }
                    }
                }
            }
        }
        jos.close()
    }

    companion object Defaults {
        @JvmStatic
        fun jarMapper(alData: AlData, rsaEncrypter: Encrypter): JarMapper {
            val mapper = JarMapper(alData, rsaEncrypter)
            // 加密json
            mapper.addProcessor(
                JarProcessor.jsonAes(
                    listOf("fabric.mod.json"),
                    "custom"
                )
            )
            mapper.addProcessor(
                JarProcessor.jsonAes(
                    listOf(
                        "assets/speedabc/lang/en_us.json",
                        "assets/hannumspeed/lang/zh_cn.json",
                        "data/speedabc/speedrun_goals/item/u.json.disabled",
                        "data/hannumspeed/tags/items/len_2.json",
                    )
                )
            )
            // 签名类文件
            mapper.addProcessor(JarProcessor.signClass())
            return mapper
        }
    }

}
