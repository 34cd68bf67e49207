package cytarex.ioutils.modhalfencrypt.impl

import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Base64

internal val base64Encoder: Base64.Encoder = Base64.getEncoder()

internal val base64Decoder: Base64.Decoder = Base64.getDecoder()

internal const val base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

internal fun Long.encodeLong(): String = base64Encoder.encodeToString(ByteBuffer.allocate(Long.SIZE_BYTES).putLong(this).array())

internal fun byteArrayToLong(bytes: ByteArray): Long = ByteBuffer.wrap(bytes).long

internal fun sequenceToBytes(cs: CharSequence, charset: Charset = Charsets.ISO_8859_1): ByteArray = cs.toString().toByteArray(charset)

internal fun bytesToSequence(bytes: ByteArray, charset: Charset): String = String(bytes, charset)
