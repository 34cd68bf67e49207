/*
 * Base contract for every value in this API that carries raw bytes, including the RSA encrypter
 * and decrypter.
 */
package cytarex.ioutils.modhalfencrypt.api

interface DataContainer {
    val data: ByteArray
}
