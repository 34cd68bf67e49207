/*
 * Stamps every .class entry of a jar with an encrypted class attribute. For each class, the bytes
 * chosen by dataToBeEncrypted (by default the class name) are encrypted with the AlData acting as
 * symmetric passcode. The ciphertext is added as an attribute named by
 * ModHalfEncrypt.classStampName. The path and RSA encrypter that the jar processor passes are
 * ignored. StampAttribute holds the stamp as raw bytes when reading and writing it.
 */
package cytarex.ioutils.modhalfencrypt.impl.jar

import java.io.InputStream
import java.io.OutputStream

import org.objectweb.asm.Attribute
import org.objectweb.asm.ByteVector
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.Label

import cytarex.ioutils.modhalfencrypt.api.AlData
import cytarex.ioutils.modhalfencrypt.api.BytesDataContainer
import cytarex.ioutils.modhalfencrypt.api.DataContainer
import cytarex.ioutils.modhalfencrypt.api.Encrypter
import cytarex.ioutils.modhalfencrypt.api.ModHalfEncrypt
import cytarex.ioutils.modhalfencrypt.api.SymmetricalPasscode
import cytarex.ioutils.modhalfencrypt.api.jar.JarProcessor
import cytarex.ioutils.modhalfencrypt.impl.sequenceToBytes

internal open class ClassSignProcessor: JarProcessor {
    /**
     * The companion doubles as a shared default instance, usable wherever a JarProcessor is
     * expected.
     */
    companion object Instance : ClassSignProcessor()

    override fun nameFilter(path: String): Boolean {
        return path.endsWith(".class")
    }

    final override fun processFile(
        path: String,
        alData: AlData,
        rsaEncrypter: Encrypter,
        inFile: InputStream,
        outFile: OutputStream
    ) = processFile(alData, inFile, outFile)

    /**
     * Subclasses override this to change what goes into the stamp.
     */
    open fun dataToBeEncrypted(classReader: ClassReader): DataContainer {
        return BytesDataContainer(sequenceToBytes(classReader.className))
    }

    protected open fun processFile(
        symmetricalPasscode: SymmetricalPasscode,
        inFile: InputStream,
        outFile: OutputStream
    ) {
        val cr = ClassReader(inFile)
        val stamp = symmetricalPasscode.acceptEncrypt(dataToBeEncrypted(cr)) { BytesDataContainer(it) }
        // ClassReader has already read the whole stream, so it can be closed before output is
        // written.
        inFile.close()
        // Passing the reader lets ASM copy unchanged parts directly. Flags of 0 mean that no max
        // stack or frame values are recomputed.
        val cw = ClassWriter(cr, 0)
        cr.accept(cw, 0)
        cw.visitAttribute(StampAttribute(stamp))
        outFile.write(cw.toByteArray())
    }

    /** Class attribute carrying the raw encrypted stamp bytes. */
    open class StampAttribute(protected open val encryptedData: DataContainer) : Attribute(ModHalfEncrypt.classStampName) {

        /**
         * ASM calls this when a StampAttribute prototype is given to a reader. It forwards to the
         * three-argument read, so subclasses override only that one.
         */
        final override fun read(
            classReader: ClassReader,
            offset: Int,
            length: Int,
            charBuffer: CharArray?,
            codeAttributeOffset: Int,
            labels: Array<out Label?>?
        ): StampAttribute = read(classReader, offset, length)

        /** @see read */
        open fun read(
            classReader: ClassReader,
            offset: Int,
            length: Int
        ): StampAttribute = StampAttribute(BytesDataContainer(ByteArray(length) { index ->
            classReader.readByte(offset + index).toByte()
        }))

        /**
         * The code and frame arguments are ignored, since this is a class attribute. The result is
         * only the attribute body, and ASM adds the name index and length header itself.
         */
        final override fun write(
            classWriter: ClassWriter?,
            code: ByteArray?,
            codeLength: Int,
            maxStack: Int,
            maxLocals: Int
        ): ByteVector {
            return write()
        }

        /** @see write */
        open fun write(): ByteVector = encryptedData.data.let { ByteVector(it.size).putByteArray(it, 0, it.size) }
    }
}
