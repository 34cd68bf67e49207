/*
 * Mirrors Decrypter: RtData.encryptToGw passes a mapper that Base64-encodes the output bytes into
 * a GwDataImpl.
 */
package cytarex.ioutils.modhalfencrypt.api

interface Encrypter {
    fun <C : DataContainer> acceptEncrypt(container: DataContainer, mapper: (ByteArray) -> C): C
}
