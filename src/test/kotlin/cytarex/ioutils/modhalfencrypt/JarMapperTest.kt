package cytarex.ioutils.modhalfencrypt

import java.io.File
import java.nio.file.Path
import java.util.Base64
import java.util.jar.Attributes
import java.util.jar.JarEntry
import java.util.jar.JarFile
import java.util.jar.JarOutputStream
import java.util.jar.Manifest
import java.util.zip.CRC32
import kotlin.io.path.inputStream

import com.google.gson.JsonParser
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.Opcodes

import cytarex.ioutils.modhalfencrypt.api.AlData
import cytarex.ioutils.modhalfencrypt.api.BytesDataContainer
import cytarex.ioutils.modhalfencrypt.api.DataContainer
import cytarex.ioutils.modhalfencrypt.api.MCPlatform
import cytarex.ioutils.modhalfencrypt.api.ModHalfEncrypt
import cytarex.ioutils.modhalfencrypt.api.jar.JarMapper
import cytarex.ioutils.modhalfencrypt.api.jar.JarProcessor
import cytarex.ioutils.modhalfencrypt.impl.AlDataImpl
import cytarex.ioutils.modhalfencrypt.impl.jar.ClassSignProcessor

class StampedSample

class JarMapperTest {
    @TempDir
    lateinit var dir: Path

    private val pub: Path get() = dir.resolve("pub")
    private val sec: Path get() = dir.resolve("sec")

    private val langPath = "assets/speedabc/lang/en_us.json"
    private val sampleName = StampedSample::class.java.name.replace('.', '/')
    private val sampleBytes = StampedSample::class.java.getResourceAsStream("StampedSample.class")!!.readBytes()

    private fun inputJar(): File = dir.resolve("in.jar").toFile().also { file ->
        val manifest = Manifest().apply { mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0" }
        JarOutputStream(file.outputStream(), manifest).use { jar ->
            mapOf(
                "fabric.mod.json" to """{"id":"demo","custom":{"keep":1}}""".toByteArray(),
                langPath to """{"key":"value"}""".toByteArray(),
                "notes.txt" to "untouched".toByteArray(),
                "$sampleName.class" to sampleBytes,
            ).forEach { (name, bytes) ->
                // stored as `jar --no-compress` does, so each entry carries its size and CRC
                jar.putNextEntry(JarEntry(name).apply {
                    method = JarEntry.STORED; size = bytes.size.toLong(); crc = CRC32().apply { update(bytes) }.value
                })
                jar.write(bytes)
            }
        }
    }

    private class StampReader(val stamp: DataContainer) : ClassSignProcessor.StampAttribute(stamp) {
        override fun read(classReader: ClassReader, offset: Int, length: Int) =
            StampReader(BytesDataContainer(ByteArray(length) { classReader.readByte(offset + it).toByte() }))
    }

    private fun stampOf(classBytes: ByteArray): DataContainer {
        var stamp: DataContainer? = null
        ClassReader(classBytes).accept(object : ClassVisitor(Opcodes.ASM9) {
            override fun visitAttribute(attribute: org.objectweb.asm.Attribute) {
                if (attribute is StampReader) stamp = attribute.stamp
            }
        }, arrayOf(StampReader(BytesDataContainer(ByteArray(0)))), 0)
        return stamp!!
    }

    private fun alData(): AlData {
        ModHalfEncrypt.generateRsaKeys(pub, sec)
        val rt = ModHalfEncrypt.newRt(MCPlatform.FABRIC, "1.0", 5L, "cust", "abcd".toCharArray())
        return AlDataImpl(rt, rt.encryptToGw(ModHalfEncrypt.readRsaEncrypter(pub.inputStream())))
    }

    private fun JarMapper.run(): JarFile = dir.resolve("out.jar").toFile().also { process(inputJar(), it) }.let(::JarFile)

    private fun JarFile.json(name: String) = JsonParser.parseString(getInputStream(getEntry(name)).reader().readText()).asJsonObject

    @Test
    fun `default mapper stamps manifest, JSON files and classes`() {
        val al = alData()
        val jar = JarMapper.jarMapper(al, ModHalfEncrypt.readRsaEncrypter(pub.inputStream())).run()
        assertEquals(al.gwData.toString(), jar.manifest.mainAttributes.getValue(ModHalfEncrypt.manifestName))
        assertEquals("untouched", jar.getInputStream(jar.getEntry("notes.txt")).reader().readText())

        val decrypter = ModHalfEncrypt.readRsaDecrypter(sec.inputStream())
        val fabric = jar.json("fabric.mod.json").getAsJsonObject("custom")
        assertEquals(1, fabric["keep"].asInt)
        for ((path, holder) in listOf("fabric.mod.json" to fabric, langPath to jar.json(langPath))) {
            val verId = BytesDataContainer(Base64.getDecoder().decode(holder["_verId"].asString))
            assertArrayEquals(path.toByteArray() + al.rtData.data, decrypter.acceptDecrypt(verId) { BytesDataContainer(it) }.data)
        }

        val classBytes = jar.getInputStream(jar.getEntry("$sampleName.class")).readBytes()
        assertEquals(sampleName, String(al.acceptDecrypt(stampOf(classBytes)) { BytesDataContainer(it) }.data))
        val loader = object : ClassLoader(null) {
            fun define() = defineClass(null, classBytes, 0, classBytes.size)
        }
        assertEquals(StampedSample::class.java.name, loader.define().getDeclaredConstructor().newInstance().javaClass.name)
    }

    @Test
    fun `processors on one file chain in order`() {
        val mapper = JarMapper(alData(), ModHalfEncrypt.readRsaEncrypter(pub.inputStream()))
        mapper.addProcessor(JarProcessor.jsonAes(listOf(langPath), "first"))
        mapper.addProcessor(JarProcessor.jsonAes(listOf(langPath), "second"))
        assertEquals(listOf("key", "first", "second"), mapper.run().json(langPath).keySet().toList())
    }
}
