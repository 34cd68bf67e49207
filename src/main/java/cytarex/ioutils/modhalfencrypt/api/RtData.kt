/*
 * RtData can be turned back into an RtDataBuffer or encrypted into GwData; encryptToGw
 * Base64-encodes the RSA output, so GwDataImpl receives a string rather than raw bytes.
 */
package cytarex.ioutils.modhalfencrypt.api

import cytarex.ioutils.modhalfencrypt.impl.GwDataImpl
import cytarex.ioutils.modhalfencrypt.impl.base64Encoder

interface RtData : DataContainer {
    fun toRtDataBuffer(): RtDataBuffer

    fun encryptToGw(rsaEncrypter: RSAEncrypter): GwData =
        rsaEncrypter.acceptEncrypt(this) { GwDataImpl(base64Encoder.encodeToString(it)) }
}
