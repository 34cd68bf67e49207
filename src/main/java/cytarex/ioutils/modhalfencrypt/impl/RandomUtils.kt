/*
 * Generates salts of a given length from base64Chars, using one shared SecureRandom.
 */
package cytarex.ioutils.modhalfencrypt.impl

import java.security.SecureRandom
import kotlin.random.asKotlinRandom

private val saltGen = SecureRandom().asKotlinRandom()

const val aesAlgorithm = "PBEWITHMD5andDES"

internal fun newSalt(len: Int) = CharArray(len) { base64Chars.random(saltGen) }
