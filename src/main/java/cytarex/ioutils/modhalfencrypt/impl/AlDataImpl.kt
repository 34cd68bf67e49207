package cytarex.ioutils.modhalfencrypt.impl

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.PBEParameterSpec
import kotlin.random.asKotlinRandom

import cytarex.ioutils.modhalfencrypt.api.AlData
import cytarex.ioutils.modhalfencrypt.api.DataContainer
import cytarex.ioutils.modhalfencrypt.api.GwData
import cytarex.ioutils.modhalfencrypt.api.RandomSeed
import cytarex.ioutils.modhalfencrypt.api.RtData

internal class AlDataImpl(override val rtData: RtData, override val gwData: GwData) : AlData {
    /** The passcode: the RtData bytes, which are base64 text and so a valid PBE password. */
    override val data: ByteArray
        get() = rtData.data.clone()

    private val key = SecretKeyFactory.getInstance(aesAlgorithm)
        .generateSecret(PBEKeySpec(bytesToSequence(data, Charsets.ISO_8859_1).toCharArray()))

    private val pbeParameters = PBEParameterSpec(randomSeed(null).nextBytes(8), 1000)

    override fun <C : DataContainer> acceptEncrypt(container: DataContainer, mapper: (ByteArray) -> C): C =
        mapper(cipher(Cipher.ENCRYPT_MODE).doFinal(container.data))

    override fun <C : DataContainer> acceptDecrypt(container: DataContainer, mapper: (ByteArray) -> C): C =
        mapper(cipher(Cipher.DECRYPT_MODE).doFinal(container.data))

    private fun cipher(mode: Int) = Cipher.getInstance(aesAlgorithm).apply { init(mode, key, pbeParameters) }

    /** SHA1PRNG seeded before its first use is deterministic: the same RtData and salt give the same sequence. */
    override fun randomSeed(salt: DataContainer?): RandomSeed {
        val random = SecureRandom.getInstance("SHA1PRNG").apply {
            setSeed(rtData.data)
            salt?.let { setSeed(it.data) }
        }.asKotlinRandom()
        return object : RandomSeed {
            override fun nextBytes(size: Int): ByteArray = random.nextBytes(size)

            override fun nextStubString(size: Int): CharArray = CharArray(size) { base64Chars.random(random) }
        }
    }
}
