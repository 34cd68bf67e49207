package cytarex.ioutils.modhalfencrypt.impl

import cytarex.ioutils.modhalfencrypt.api.GwData

internal class GwDataImpl(private val base64Text: String) : GwData {
    override val data: ByteArray
        get() = base64Decoder.decode(base64Text)

    override fun toString(): String = base64Text
}
