/*
 * Adds a _verId property to selected JSON entries of a jar. Each entry whose path is in files is
 * parsed with Gson. The object at jsonPath is then found or created under the root. _verId is set
 * to the base64 of the RSA-encrypted path bytes followed by the RtData bytes. The tree is written
 * back pretty-printed as UTF-8. If parsing fails, the original bytes pass through unchanged.
 */
package cytarex.ioutils.modhalfencrypt.impl.jar

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import java.io.InputStream
import java.io.OutputStream

import cytarex.ioutils.modhalfencrypt.api.AlData
import cytarex.ioutils.modhalfencrypt.api.BytesDataContainer
import cytarex.ioutils.modhalfencrypt.api.Encrypter
import cytarex.ioutils.modhalfencrypt.api.jar.JarProcessor
import cytarex.ioutils.modhalfencrypt.impl.EncodedLatin1StringDataContainer
import cytarex.ioutils.modhalfencrypt.impl.base64Encoder

internal class JsonAesProcessor(private val files: Collection<String>, private vararg val jsonPath: String) : JarProcessor {

    override fun nameFilter(path: String): Boolean {
        return path in files
    }

    override fun processFile(
        path: String,
        alData: AlData,
        rsaEncrypter: Encrypter,
        inFile: InputStream,
        outFile: OutputStream
    ) {
        val original = inFile.readBytes()
        try {
            val root = gson.fromJson(original.inputStream().bufferedReader(), JsonObject::class.java)

            var toAdd: JsonObject = root

            // Walks jsonPath key by key, and each missing key gets a new empty object. A key
            // holding a non-object throws, so with path ["a","b"], the input {"a":1} falls back to
            // the original bytes.
            for (k in jsonPath) {
                toAdd = toAdd.get(k)?.run {
                    if (isJsonObject) asJsonObject else throw JsonSyntaxException("Expect $k as object, got ${javaClass}")
                } ?: JsonObject().also { toAdd.add(k, it) }
            }

            toAdd.addProperty("_verId", verId(path, alData, rsaEncrypter))

            val sb = StringBuilder()
            gson.toJson(root, sb)
            outFile.write(sb.toString().encodeToByteArray())
        } catch (e: JsonSyntaxException) {
            System.err.println("Failed to process JSON file in $path")
            outFile.write(original)
        }
    }

    private companion object {
        private val gson = GsonBuilder().setPrettyPrinting().create()
        /**
         * The path is encoded as UTF-8 and placed directly before the rtData bytes, with no
         * separator.
         */
        fun verId(path: String, alData: AlData, rsaEncrypter: Encrypter): String = base64Encoder.encodeToString(
            rsaEncrypter.acceptEncrypt(BytesDataContainer(path.toByteArray() + alData.rtData.data)) {
                EncodedLatin1StringDataContainer(it)
            }.data)
    }

}
