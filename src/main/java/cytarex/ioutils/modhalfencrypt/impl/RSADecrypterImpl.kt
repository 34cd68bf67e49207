package cytarex.ioutils.modhalfencrypt.impl

import java.security.interfaces.RSAPrivateKey
import javax.crypto.Cipher

import cytarex.ioutils.modhalfencrypt.api.DataContainer
import cytarex.ioutils.modhalfencrypt.api.RSADecrypter

internal class RSADecrypterImpl(private val privateKey: RSAPrivateKey) : RSADecrypter {
    override val data: ByteArray
        get() = privateKey.encoded.clone()

    override fun <C : DataContainer> acceptDecrypt(container: DataContainer, mapper: (ByteArray) -> C): C {
        val cipher = Cipher.getInstance("RSA")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        return mapper(cipher.doFinal(container.data))
    }
}
