/*
 * Turns a container's bytes into a new container, which the caller's mapper builds from the
 * result; GwData.decryptToRt passes the RtDataImpl constructor as the mapper.
 */
package cytarex.ioutils.modhalfencrypt.api

interface Decrypter {
    fun <C : DataContainer> acceptDecrypt(container: DataContainer, mapper: (ByteArray) -> C): C
}
