package cytarex.ioutils.modhalfencrypt

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.inputStream
import kotlin.io.path.readLines
import kotlin.io.path.readText

import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import cytarex.ioutils.modhalfencrypt.api.BytesDataContainer
import cytarex.ioutils.modhalfencrypt.api.MCPlatform
import cytarex.ioutils.modhalfencrypt.api.ModHalfEncrypt

class ModHalfEncryptTest {
    @TempDir
    lateinit var dir: Path

    private fun keys(): Pair<Path, Path> =
        (dir.resolve("pub.key") to dir.resolve("sec.key")).also { ModHalfEncrypt.generateRsaKeys(it.first, it.second) }

    private fun project(vararg ext: Pair<String, Any>): Project = ProjectBuilder.builder().withProjectDir(dir.toFile()).build()
        .also { project ->
            project.version = "3.1"
            ext.forEach { (name, value) -> project.extensions.extraProperties.set(name, value) }
        }

    @Test
    fun `RtData survives RSA encryption to GwData and back`() {
        val (pub, sec) = keys()
        val rt = ModHalfEncrypt.newRt(MCPlatform.FABRIC, "1.0", 42L, "cust", "abcd".toCharArray())
        val gw = rt.encryptToGw(ModHalfEncrypt.readRsaEncrypter(pub.inputStream()))
        val back = gw.decryptToRt(ModHalfEncrypt.readRsaDecrypter(sec.inputStream()))
        assertArrayEquals(rt.data, back.data)
        assertEquals(rt.toRtDataBuffer(), back.toRtDataBuffer())
    }

    @Test
    fun `project ext feeds newRt and newAl`() {
        val (pub, sec) = keys()
        val project = project("mcPlatform" to MCPlatform.FORGE, "absCustomerId" to 77, "encryptRsaPubKey" to pub.toString())
        val buffer = ModHalfEncrypt.newRt(project).toRtDataBuffer()
        assertEquals(listOf("FORGE", "3.1", "77"), listOf(buffer.platform.name, buffer.version, buffer.customerId))
        assertEquals(4, buffer.salt.size)

        val decrypter = ModHalfEncrypt.readRsaDecrypter(sec.inputStream())
        for (al in listOf(ModHalfEncrypt.newAl(project), ModHalfEncrypt.newAl(project, ModHalfEncrypt.readRsaEncrypter(pub.inputStream())))) {
            assertArrayEquals(al.rtData.data, al.gwData.decryptToRt(decrypter).data)
        }
    }

    @Test
    fun `missing project ext values are refused`() {
        val pub = keys().first.toString()
        val cases = listOf(
            project("absCustomerId" to "c", "encryptRsaPubKey" to pub),
            project("mcPlatform" to MCPlatform.FABRIC, "encryptRsaPubKey" to pub),
            project("mcPlatform" to MCPlatform.FABRIC, "absCustomerId" to "c"),
        )
        for (project in cases) assertThrows(IllegalArgumentException::class.java) { ModHalfEncrypt.newAl(project) }
    }

    @Test
    fun `AlData decrypts what it encrypted`() {
        val al = ModHalfEncrypt.newAl(project("mcPlatform" to MCPlatform.FABRIC, "absCustomerId" to "c"),
            ModHalfEncrypt.readRsaEncrypter(keys().first.inputStream()))
        val secret = "cytarex/Sample".toByteArray()
        val sealed = al.acceptEncrypt(BytesDataContainer(secret)) { BytesDataContainer(it) }
        assertTrue(!sealed.data.contentEquals(secret))
        assertArrayEquals(secret, al.acceptDecrypt(sealed) { BytesDataContainer(it) }.data)
    }

    @Test
    fun `stub files follow the RtData and the salt`() {
        val al = ModHalfEncrypt.newAl(project("mcPlatform" to MCPlatform.FABRIC, "absCustomerId" to "c"),
            ModHalfEncrypt.readRsaEncrypter(keys().first.inputStream()))
        val stub = { salt: String -> dir.resolve("stub-$salt").also { ModHalfEncrypt.genStubFile(al, it, salt.toByteArray()) }.readText() }
        assertEquals(1024, stub("x").length)
        assertTrue(stub("x").all { it.isLetterOrDigit() || it == '+' || it == '/' })
        assertEquals(stub("x"), stub("x"))
        assertNotEquals(stub("x"), stub("y"))

        val dict = dir.resolve("dict")
        ModHalfEncrypt.genDictStubFile(al, dict, null, 3, 5)
        assertEquals(listOf(5, 5, 5), dict.readLines().map { it.length })
    }
}
