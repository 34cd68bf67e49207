/*
 * A Decrypter that is also a DataContainer; readRsaDecrypter builds one from a private key.
 */
package cytarex.ioutils.modhalfencrypt.api

interface RSADecrypter : Decrypter, DataContainer
