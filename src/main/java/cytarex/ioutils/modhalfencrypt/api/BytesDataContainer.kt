/*
 * Presents a given byte array as a DataContainer, which ModHalfEncrypt uses to pass an optional
 * salt to randomSeed.
 */
package cytarex.ioutils.modhalfencrypt.api

class BytesDataContainer(override val data: ByteArray) : DataContainer
