/*
 * An Encrypter that is also a DataContainer; readRsaEncrypter builds one from a public key.
 */
package cytarex.ioutils.modhalfencrypt.api

interface RSAEncrypter : Encrypter, DataContainer
