package cytarex.ioutils.modhalfencrypt.api

interface SymmetricalPasscode: Encrypter, Decrypter, DataContainer
