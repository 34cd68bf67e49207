package cytarex.ioutils.modhalfencrypt

import java.io.File
import java.util.Base64

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

import cytarex.ioutils.modhalfencrypt.api.MCPlatform
import cytarex.ioutils.modhalfencrypt.api.ModHalfEncrypt
import cytarex.ioutils.modhalfencrypt.api.RtDataBuffer
import cytarex.ioutils.modhalfencrypt.impl.newRtDataBuffer

class RtDataTest {
    private fun console(vararg args: String): Pair<Int, String> {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), RtDataBuffer::class.java.name, *args)
            .redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        return process.waitFor() to output
    }

    @Test
    fun `newRt round trips to the same buffer`() {
        val buffer = RtDataBuffer(MCPlatform.FABRIC, "1.2.3", 1_700_000_000_123L, "customer-7", "a+/Z".toCharArray())
        val rt = ModHalfEncrypt.newRt(buffer.platform, buffer.version, buffer.timestamp, buffer.customerId, buffer.salt)
        assertEquals(buffer, rt.toRtDataBuffer())
    }

    @Test
    fun `console app prints a decrypted RtData`() {
        val rt = ModHalfEncrypt.newRt(MCPlatform.FORGE, "2.0", 0L, "cust", "salt".toCharArray())
        val (code, output) = console(String(rt.data, Charsets.ISO_8859_1))
        assertEquals(0, code, output)
        assertEquals(listOf(
            "Platform: FORGE(O)",
            "Mod Version: 2.0",
            "Timestamp[UTC]: 1970-01-01T00:00:00Z (0)",
            "Customer ID: cust",
            "Salt: salt",
        ), output.lines().filter { it.isNotEmpty() })
    }

    @Test
    fun `console app without an argument exits 1`() {
        val (code, output) = console()
        assertEquals(1, code)
        assertTrue("Please input your decrypted RtData" in output, output)
    }

    @Test
    fun `more than five fields are refused`() {
        val text = Base64.getEncoder().encodeToString("A;1;AAAAAAAAAAA=;c;s;extra".toByteArray())
        assertThrows(IllegalArgumentException::class.java) { text.newRtDataBuffer() }
    }
}
