/*
 * AlData joins DataContainer, SymmetricalPasscode and RandomSeedSupplier, and adds an RtData along
 * with the GwData that newAl encrypts from it.
 */
package cytarex.ioutils.modhalfencrypt.api

interface AlData : DataContainer, SymmetricalPasscode, RandomSeedSupplier {
    val rtData: RtData

    val gwData: GwData
}
