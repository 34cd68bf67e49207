/*
 * Wraps an RSA public key as an encrypter that encrypts a container's bytes in one doFinal call
 * and hands the ciphertext to a caller-supplied mapper.
 */
package cytarex.ioutils.modhalfencrypt.impl

import java.security.interfaces.RSAPublicKey
import javax.crypto.Cipher

import cytarex.ioutils.modhalfencrypt.api.DataContainer
import cytarex.ioutils.modhalfencrypt.api.RSAEncrypter

internal class RSAEncrypterImpl(private val publicKey: RSAPublicKey) : RSAEncrypter {
    override val data: ByteArray
        get() = publicKey.encoded.clone()

    override fun <C : DataContainer> acceptEncrypt(container: DataContainer, mapper: (ByteArray) -> C): C{
        val cipher = Cipher.getInstance("RSA")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return mapper(cipher.doFinal(container.data))
    }
}
