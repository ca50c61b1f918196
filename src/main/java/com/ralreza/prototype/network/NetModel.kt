package com.ralreza.prototype.network

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

// A reply carries code and msg in its headers and the data as its body.
class NetModel {

    companion object {
        // The hongBao server, on this machine.
        const val SERVER = "http://127.0.0.1:18080/"
    }

    fun request(path: String, data: ByteArray?, callback: NetCallback): Cancelable {
        val connection = URL(SERVER + path).openConnection() as HttpURLConnection
        val canceled = AtomicBoolean()
        Thread {
            try {
                connection.doOutput = true
                connection.outputStream.use { it.write(data ?: ByteArray(0)) }
                val body = connection.inputStream.use { it.readBytes() }
                val code = connection.getHeaderField("code").toInt()
                if (!canceled.get()) callback.onSuccess(code, connection.getHeaderField("msg"), body, null)
            } catch (e: Exception) {
                // A canceled call tells nobody, whatever stopped it.
                if (!canceled.get()) callback.onFailure(e)
            }
        }.start()
        return Cancelable {
            canceled.set(true)
            connection.disconnect()
        }
    }
}
