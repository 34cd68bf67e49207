/*
 * Produces a RandomSeed from an optional salt container; ModHalfEncrypt passes null when no salt
 * is given.
 */
package cytarex.ioutils.modhalfencrypt.api

interface RandomSeedSupplier {
    fun randomSeed(salt: DataContainer?): RandomSeed
}
