/*
 * Gives pseudo-random output as raw bytes or stub characters, and ModHalfEncrypt writes the stub
 * characters to files.
 */
package cytarex.ioutils.modhalfencrypt.api

interface RandomSeed {
    fun nextBytes(size: Int): ByteArray
    fun nextStubString(size: Int): CharArray
}
