/*
 * Parses RtData text into an RtDataBuffer. The text holds up to five semicolon-separated fields:
 * platform, version, base64 timestamp, customer id and salt. The String extension first
 * base64-decodes its receiver and reads the bytes as Latin-1 before parsing.
 */
@file:JvmName("RtDataImplKt")

package cytarex.ioutils.modhalfencrypt.impl

import cytarex.ioutils.modhalfencrypt.api.MCPlatform
import cytarex.ioutils.modhalfencrypt.api.RtDataBuffer

fun newRtDataBuffer(cs: CharSequence): RtDataBuffer {
    val buffers = Array(5) { StringBuilder() }
    var idx = 0
    // A fifth semicolon throws. Fewer fields leave the remaining builders empty.
    for (c in cs) if (c != ';') buffers[idx].append(c) else if (++idx >= 5)
        throw IllegalArgumentException("Given more than 5 sequences")

    val (platform, version, timestamp, customerId, salt) = buffers
    // Any platform text other than FORGE's id maps to FABRIC.
    return RtDataBuffer(
        if (MCPlatform.FORGE.id == platform.toString()) MCPlatform.FORGE else MCPlatform.FABRIC,
        version.toString(),
        byteArrayToLong(base64Decoder.decode(sequenceToBytes(timestamp, Charsets.ISO_8859_1))),
        customerId.toString(),
        CharArray(salt.length).also { salt.getChars(0, salt.length, it, 0) }
    )
}

/** Reads the base64 text of a decrypted RtData. */
fun String.newRtDataBuffer(): RtDataBuffer = newRtDataBuffer(bytesToSequence(base64Decoder.decode(this), Charsets.ISO_8859_1))
