/*
 * Streams one File to HTTP clients from a ServerSocket the caller has bound, with one new thread
 * per accepted connection, and builds the URL clients fetch it from. The accept loop ends only
 * when accept throws, for example on a timeout or a closed socket. It then closes the socket and
 * clears isRunning.
 */
package server

import logging.Logger
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.net.URLConnection

/**
 * Serves one local file over HTTP so the TV can fetch it. The caller binds serverSocket (and sets port to its port)
 * before starting the thread; run() answers each client with the whole file until none comes within the socket's
 * timeout, then closes it.
 */
class MediaServer(val file: File) : Runnable {
    var port: Int = 0
    var serverSocket: ServerSocket? = null
    var isRunning: Boolean = false

    fun getUrl(): String =
        URI("http", null, serverSocket?.inetAddress?.hostAddress, port, "/" + file.name, null, null).toASCIIString()

    override fun run() {
        // With no bound socket there is nothing to serve, so run returns at once.
        val socket = serverSocket ?: return
        try {
            while (true) {
                val client = socket.accept()
                Thread {
                    try {
                        answer(client)
                    } catch (e: IOException) {
                        Logger.log.error("Media server: ${file.name} not sent", e)
                    }
                }.start()
            }
        } catch (e: IOException) {
            Logger.log.debug("Media server for ${file.name} ends: $e")
        } finally {
            socket.close()
            isRunning = false
        }
    }

    private fun answer(client: Socket) {
        client.use {
            val input = it.getInputStream().bufferedReader(Charsets.ISO_8859_1)
            // A connection closed before sending any request line gets no answer; use still closes
            // it.
            val method = input.readLine()?.substringBefore(' ') ?: return
            while (!input.readLine().isNullOrEmpty()) {
                // the request's headers: one file, whole, whatever they ask
            }
            val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
            val out = BufferedOutputStream(it.getOutputStream())
            out.write(
                ("HTTP/1.1 200 OK\r\nContent-Type: $type\r\nContent-Length: ${file.length()}\r\n" +
                    "Connection: close\r\n\r\n").toByteArray(Charsets.ISO_8859_1)
            )
            // A HEAD request gets the same headers, Content-Length included, but no body.
            if (method != "HEAD") file.inputStream().use { f -> f.copyTo(out) }
            // The flush is needed because use closes the socket, not this buffer, so any unflushed
            // bytes would be lost.
            out.flush()
        }
    }
}
