/*
 * Gradle-facing entry point that builds RtData from project extra properties, encrypts it with an
 * RSA public key into GwData, and bundles both as AlData. It also creates and loads Base64-encoded
 * RSA keys, X.509 for the public key and PKCS#8 for the private one, and writes random stub files
 * from a RandomSeedSupplier. newAl drives the main path. newRt reads ext.mcPlatform and
 * ext.absCustomerId, rsaEncrypterFromProject loads the key file named by ext.encryptRsaPubKey, and
 * RtData.encryptToGw produces the GwData. All inputs come from the project's extra properties, and
 * the object holds only two name constants.
 */
package cytarex.ioutils.modhalfencrypt.api

import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import kotlin.io.path.bufferedWriter

import org.gradle.api.Project

import cytarex.ioutils.modhalfencrypt.impl.AlDataImpl
import cytarex.ioutils.modhalfencrypt.impl.RSADecrypterImpl
import cytarex.ioutils.modhalfencrypt.impl.RSAEncrypterImpl
import cytarex.ioutils.modhalfencrypt.impl.base64Decoder
import cytarex.ioutils.modhalfencrypt.impl.base64Encoder
import cytarex.ioutils.modhalfencrypt.impl.newSalt

object ModHalfEncrypt {
    const val manifestName: String = "ABS-Archive-ID"
    const val classStampName: String = "ABSRawStamp"

    /**
     * Always builds the RtData through RtDataBuffer.toRtData from the five given fields.
     */
    @JvmStatic
    fun newRt(platform: MCPlatform,
              version: String,
              timestamp: Long,
              customerId: CharSequence,
              salt: CharArray,
    ): RtData = RtDataBuffer(platform, version, timestamp, customerId, salt).toRtData()

    /**
     * Throws IllegalArgumentException if ext.mcPlatform is absent or not an MCPlatform, or if
     * ext.absCustomerId is absent; the timestamp is the current wall-clock time in milliseconds.
     */
    @JvmStatic
    fun newRt(project: Project): RtData = newRt(
        getExtra(project)["mcPlatform"] as? MCPlatform
            ?: throw IllegalArgumentException("Expected ext.mcPlatform as ${MCPlatform::class}"),
        project.version.toString(),
        System.currentTimeMillis(),
        getExtra(project)["absCustomerId"]?.toString() ?: throw IllegalArgumentException("Expect CustomerID provided"),
        newSalt(4),
    )

    /**
     * The same RtData instance is stored next to its encrypted GwData, so the two always match.
     */
    @JvmStatic
    @JvmOverloads
    fun newAl(project: Project, pubKey: RSAEncrypter = rsaEncrypterFromProject(project)): AlData = newRt(project)
        .let { AlDataImpl(it, it.encryptToGw(pubKey)) }

    /**
     * Uses the provider's default RSA key size and writes each key as Base64 text of its encoded
     * form, which is the format the two read methods expect.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun generateRsaKeys(pubKeyPath: Path, secKeyPath: Path) {
        val keypair = KeyPairGenerator.getInstance("RSA").genKeyPair()
        pubKeyPath.bufferedWriter().use { it.write(base64Encoder.encodeToString(keypair.public.encoded)) }
        secKeyPath.bufferedWriter().use { it.write(base64Encoder.encodeToString(keypair.private.encoded)) }
    }

    /**
     * Reads the whole stream as Base64 X.509 text; malformed input throws from the decoder or from
     * KeyFactory.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readRsaEncrypter(pubKeyInputStream: InputStream): RSAEncrypter {
        val text = pubKeyInputStream.readBytes()
        val rawKey = X509EncodedKeySpec(base64Decoder.decode(text))
        val key = KeyFactory.getInstance("RSA").generatePublic(rawKey) as RSAPublicKey
        return RSAEncrypterImpl(key)
    }

    /**
     * Counterpart of readRsaEncrypter for the PKCS#8 private key text.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readRsaDecrypter(secKeyInputStream: InputStream): RSADecrypter {
        val text = secKeyInputStream.readBytes()
        val rawKey = PKCS8EncodedKeySpec(base64Decoder.decode(text))
        val key = KeyFactory.getInstance("RSA").generatePrivate(rawKey) as RSAPrivateKey
        return RSADecrypterImpl(key)
    }

    /**
     * A read or parse failure is rethrown as RuntimeException, and a missing property gives
     * IllegalArgumentException.
     */
    private fun rsaEncrypterFromProject(project: Project) = getExtra(project)["encryptRsaPubKey"]?.toString()
        ?.let { Paths.get(it) }?.let {
            try {
                Files.newInputStream(it).use(::readRsaEncrypter)
            } catch (e: Exception) {
                throw RuntimeException("Failed to read RSA Key", e)
            }
        } ?: throw IllegalArgumentException("Expected encryptRsaPubKey provided")

    /**
     * A null salt passes null to randomSeed rather than an empty container, and size goes straight
     * to nextStubString.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(IOException::class)
    fun genStubFile(randomSeedSupplier: RandomSeedSupplier, path: Path, salt: ByteArray? = null, size: Int = 1024) {
        val randomSeed = randomSeedSupplier.randomSeed(salt?.let { BytesDataContainer(it) })
        path.bufferedWriter().use {
            it.write(randomSeed.nextStubString(size))
        }
    }

    /**
     * All lines come in order from one RandomSeed, and each line ends with a newline; the defaults
     * write 4096 entries built from nextStubString(10).
     */
    @JvmStatic
    @JvmOverloads
    @Throws(IOException::class)
    fun genDictStubFile(randomSeedSupplier: RandomSeedSupplier, path: Path, salt: ByteArray? = null, lines: Int = 4096, eachSize: Int = 10) {
        val randomSeed = randomSeedSupplier.randomSeed(salt?.let { BytesDataContainer(it) })
        path.bufferedWriter().use { w ->
            repeat(lines) {
                w.append(randomSeed.nextStubString(eachSize).concatToString())
                w.append('\n')
            }
        }
    }

    private fun getExtra(project: Project) = project.extensions.extraProperties.properties
}
