package cytarex.ioutils.modhalfencrypt.api.jar

import java.io.InputStream
import java.io.OutputStream

import cytarex.ioutils.modhalfencrypt.api.AlData
import cytarex.ioutils.modhalfencrypt.api.Encrypter
import cytarex.ioutils.modhalfencrypt.impl.jar.ClassSignProcessor
import cytarex.ioutils.modhalfencrypt.impl.jar.JsonAesProcessor

interface JarProcessor {
    fun nameFilter(path: String): Boolean

    fun processFile(path: String, alData: AlData, rsaEncrypter: Encrypter, inFile: InputStream, outFile: OutputStream)

    companion object Defaults {
        fun jsonAes(files: Collection<String>, vararg jsonPath: String): JarProcessor = JsonAesProcessor(files, *jsonPath)

        fun signClass(): JarProcessor = ClassSignProcessor.Instance
    }
}
