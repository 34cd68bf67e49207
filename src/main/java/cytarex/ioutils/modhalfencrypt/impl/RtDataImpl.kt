/*
 * Holds decrypted RtData bytes and parses them by reading them as Latin-1 text and passing that
 * text to newRtDataBuffer.
 */
package cytarex.ioutils.modhalfencrypt.impl

import cytarex.ioutils.modhalfencrypt.api.RtData
import cytarex.ioutils.modhalfencrypt.api.RtDataBuffer

internal class RtDataImpl(override val data: ByteArray) : RtData {
    override fun toRtDataBuffer(): RtDataBuffer {
        return bytesToSequence(data, Charsets.ISO_8859_1).newRtDataBuffer()
    }
}
