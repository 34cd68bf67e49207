package cytarex.ioutils.modhalfencrypt.api

import java.time.Instant
import kotlin.system.exitProcess

import cytarex.ioutils.modhalfencrypt.impl.RtDataImpl
import cytarex.ioutils.modhalfencrypt.impl.base64Encoder
import cytarex.ioutils.modhalfencrypt.impl.encodeLong
import cytarex.ioutils.modhalfencrypt.impl.newRtDataBuffer
import cytarex.ioutils.modhalfencrypt.impl.sequenceToBytes

data class RtDataBuffer(
    val platform: MCPlatform,
    val version: String,
    val timestamp: Long,
    val customerId: CharSequence,
    val salt: CharArray
) {
    companion object ConsoleApp {
        @JvmStatic
        fun main(args: Array<String>) {
            if (args.isEmpty()) {
                System.err.println("Please input your decrypted RtData (base64 format) as an argument")
                exitProcess(1)
            }
            val (platform, version, timestamp, customerId, salt) = args[0].newRtDataBuffer()
            println("Platform: $platform(${platform.id})")
            println("Mod Version: $version")
            println("Timestamp[UTC]: ${Instant.ofEpochMilli(timestamp)} ($timestamp)")
            println("Customer ID: $customerId")
            println("Salt: ${String(salt)}")
        }
    }

    fun toRtData(): RtData {
        val sb = StringBuilder().append(platform.id).append(';').append(version).append(';')
            .append(timestamp.encodeLong()).append(';').append(customerId).append(';').append(salt)
        return RtDataImpl(base64Encoder.encode(sequenceToBytes(sb)))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RtDataBuffer

        if (platform != other.platform) return false
        if (version != other.version) return false
        if (timestamp != other.timestamp) return false
        if (customerId != other.customerId) return false
        if (!salt.contentEquals(other.salt)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = platform.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + customerId.hashCode()
        result = 31 * result + salt.contentHashCode()
        return result
    }
}
