package cytarex.ioutils.modhalfencrypt.impl

import cytarex.ioutils.modhalfencrypt.api.DataContainer

/** Holds bytes as a Latin-1 string, which maps every byte to one char and back. */
internal class EncodedLatin1StringDataContainer(data: ByteArray) : DataContainer {
    private val latin1Text: String = bytesToSequence(data, Charsets.ISO_8859_1)

    override val data: ByteArray
        get() = sequenceToBytes(latin1Text)
}
