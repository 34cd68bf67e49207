/*
 * GwData is a byte container that must supply its own toString and can be turned into RtData with
 * an RSADecrypter, whose output bytes feed RtDataImpl.
 */
package cytarex.ioutils.modhalfencrypt.api

import cytarex.ioutils.modhalfencrypt.impl.RtDataImpl

interface GwData : DataContainer {
    override fun toString(): String

    fun decryptToRt(rsaDecrypter: RSADecrypter): RtData = rsaDecrypter.acceptDecrypt(this, ::RtDataImpl)
}
