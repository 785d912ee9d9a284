/*
 * Adapts the NetworkBase request API onto OkHttp. The factory methods build request objects that
 * the caller starts; OkHttp then calls back on its own threads, and those callbacks only queue
 * ReportEvent objects under a lock. process() drains the queue and runs each event on whichever
 * thread calls it, so request reporting happens there rather than on network threads. Body bytes
 * move in 131072-byte Buffer chunks reused through a small pool. release() cancels in-flight calls
 * and cancels every event still queued.
 */
package com.DRATATIA.net

import com.DRATATIA.Log
import util.ErrorLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.BufferedSink
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.LinkedList
import java.util.concurrent.TimeUnit

open class NetworkOkHttp : NetworkBase() {
    /**
     * Fixed-size chunk used for response bodies and download copying; a new one is allocated
     * whenever the pool is empty.
     */
    inner class Buffer {
        var data: ByteArray = ByteArray(131072)
    }

    /**
     * Shared base client; startRequest derives a per-call client from it when timeouts are set.
     */
    protected var m_client: OkHttpClient = OkHttpClient()

    /**
     * Pool of idle buffers, holding at most 16 and guarded by its own monitor.
     */
    private val m_free_buffers = LinkedList<Buffer>()
    /**
     * Filled from OkHttp callback threads and emptied by process() or release(); every access
     * holds this list's monitor.
     */
    private val m_report_events: MutableList<ReportEvent> = ArrayList()

    /**
     * A null buffer is ignored, and once 16 are pooled further buffers are simply dropped for the
     * garbage collector.
     */
    fun freeBuffer(buffer: Buffer?) {
        if (buffer == null) {
            return
        }
        synchronized(m_free_buffers) {
            if (m_free_buffers.size < 16) {
                m_free_buffers.addLast(buffer)
            }
        }
    }

    /**
     * Takes the oldest pooled buffer under the lock; allocation of a fresh one happens outside the
     * lock.
     */
    fun getBuffer(): Buffer {
        return synchronized(m_free_buffers) {
            m_free_buffers.pollFirst()
        } ?: Buffer()
    }

    /**
     * Creates missing parent directories and deletes any old file first, but a failure there,
     * including a path with no parent, is only logged and the request is still returned unstarted.
     */
    override fun httpDownloadFile(
        url: String,
        timeout: Long,
        path: String,
    ): NetworkRequest? {
        return try {
            var file = File(path)
            try {
                val parent = file.parentFile
                if (!parent.exists()) {
                    parent.mkdirs()
                }
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                Log.e("net", "prepare for downloading error: $e")
            }
            FileDownloadRequest(url, timeout, file)
        } catch (e: Exception) {
            ErrorLogger.logException(e, StringBuilder("failed httpDownloadFile : "), "net")
            null
        }
    }

    override fun httpGET(
        url: String,
        timeout: Long,
    ): NetworkRequest? {
        return try {
            GETRequest(url, timeout)
        } catch (e: Exception) {
            ErrorLogger.logException(e, StringBuilder("failed httpGET : "), "net")
            null
        }
    }

    override fun httpPOST(
        url: String,
        timeout: Long,
        bs: ByteArray,
    ): NetworkRequest? {
        return try {
            POSTRequest(url, timeout, bs)
        } catch (e: Exception) {
            ErrorLogger.logException(e, StringBuilder("failed httpPOST : "), "net")
            null
        }
    }

    override fun httpPOSTStream(
        url: String,
        timeout: Long,
        stream: Long,
    ): NetworkRequest? {
        return try {
            POSTStreamRequest(url, timeout, stream)
        } catch (e: Exception) {
            ErrorLogger.logException(e, StringBuilder("failed httpPOSTStream : "), "net")
            null
        }
    }

    /**
     * Copies and clears the queue under the lock, then runs events outside it, so callback threads
     * are not blocked while events run and events queued meanwhile wait for the next call.
     */
    override fun process() {
        val events = ArrayList<ReportEvent>()
        synchronized(m_report_events) {
            events.addAll(m_report_events)
            m_report_events.clear()
        }
        for (event in events) {
            event.processOnMain()
        }
    }

    /**
     * In-flight calls are cancelled before queued events are cancelled and cleared, then the base
     * class releases its own state.
     */
    override fun release() {
        m_client.dispatcher.cancelAll()
        // cancel all scheduled events
        synchronized(m_report_events) {
            for (event in m_report_events) {
                event.cancel()
            }
            m_report_events.clear()
        }

        super.release()
    }

    /**
     * The default cancel releases the request; subclasses can override that.
     */
    open inner class ReportEvent(protected val m_request: RequestBase) {
        open fun processOnMain() {}

        open fun cancel() {
            m_request.release()
        }
    }

    /**
     * Owns its buffer until processed or cancelled, then returns it to the pool; its cancel only
     * frees the buffer and does not release the request.
     */
    inner class ReportDataEvent(
        base: RequestBase,
        private var m_data: Buffer?,
        private val m_data_size: Int,
    ) : ReportEvent(base) {
        override fun processOnMain() {
            m_request.reportData(m_data!!.data, m_data_size)
            freeBuffer(m_data)
            m_data = null
        }

        override fun cancel() {
            freeBuffer(m_data)
            m_data = null
        }
    }

    inner class ReportDownloadProgressEvent(
        base: RequestBase,
        private val m_data_size: Int,
    ) : ReportEvent(base) {
        override fun processOnMain() {
            m_request.reportDownloadProgress(m_data_size)
        }
    }

    inner class ReportCompletedEvent(base: RequestBase) : ReportEvent(base) {
        override fun processOnMain() {
            reportCompletedRequest(m_request)
        }
    }

    /**
     * Reports the status code first, then every header pair in order, so repeated header names
     * arrive as separate calls.
     */
    inner class ReportResponseEvent(
        base: RequestBase,
        private val m_code: Int,
        private val m_headers: Headers,
    ) : ReportEvent(base) {
        override fun processOnMain() {
            m_request.reportResponse(m_code)
            for (i in 0 until m_headers.size) {
                m_request.reportHeader(m_headers.name(i), m_headers.value(i))
            }
        }
    }

    inner class ReportErrorEvent(base: RequestBase) : ReportEvent(base) {
        override fun processOnMain() {
            reportErrorRequest(m_request)
        }
    }

    fun reportEvent(event: ReportEvent) {
        synchronized(m_report_events) { m_report_events.add(event) }
    }

    /**
     * The builder gathers URL, headers and method until start() builds and enqueues the call with
     * this object as its callback.
     */
    open inner class RequestBase(
        url: String,
        timeout: Long,
    ) :
        NetworkRequest(url, timeout),
        Callback {
        protected var m_request_builder: Request.Builder

        init {
            val builder = Request.Builder()
            builder.url(url)
            m_request_builder = builder
        }

        /**
         * Runs on an OkHttp thread, so the error is recorded here but reported only when process()
         * runs the event.
         */
        override fun onFailure(
            call: Call,
            e: IOException,
        ) {
            setError("failure", e)
            reportEvent(ReportErrorEvent(this))
        }

        @Throws(IOException::class)
        override fun onResponse(
            call: Call,
            response: Response,
        ) {
            // Queued first so events for one request run in the order response, data chunks, then
            // completed or error.
            reportEvent(ReportResponseEvent(this, response.code, response.headers))
            try {
                val instream = response.body.source().inputStream()
                var buf = getBuffer()
                var index = 0
                var remain = 131072
                while (true) {
                    // A nearly full buffer is handed off instead of making tiny reads; for
                    // example, after 130900 bytes remain is 172, so a data event for 130900 bytes
                    // is queued and a fresh buffer started.
                    if (remain < 256) {
                        reportEvent(ReportDataEvent(this, buf, index))
                        buf = getBuffer()
                        index = 0
                        remain = 131072
                    }
                    val l = instream.read(buf.data, index, remain)
                    // A read of 0 is treated the same as end of stream (-1).
                    if (l <= 0) {
                        break
                    }
                    remain -= l
                    index += l
                }
                // An empty body produces no data event, only the completion event.
                if (index != 0) {
                    reportEvent(ReportDataEvent(this, buf, index))
                }
                reportEvent(ReportCompletedEvent(this))
            } catch (e: Exception) {
                this.setError("read body", e)
                reportEvent(ReportErrorEvent(this))
            }
            response.close()
        }

        override fun setHeader(
            key: String,
            `val`: String,
        ) {
            m_request_builder.header(key, `val`)
        }

        /**
         * Returns false after logging if building or enqueuing throws, for example when no URL or
         * method is valid.
         */
        override fun start(): Boolean {
            try {
                startRequest(m_request_builder.build()).enqueue(this)
                return true
            } catch (e: Exception) {
                ErrorLogger.logException(e, StringBuilder("failed start request: "), "net")
            }
            return false
        }
    }

    /**
     * Streams the body straight into the file and reports only byte counts as progress.
     */
    open inner class FileDownloadRequest(url: String, timeout: Long, private val m_file: File) : RequestBase(url, timeout) {
        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            reportEvent(ReportResponseEvent(this, response.code, response.headers))

            var os: FileOutputStream? = null
            val buf = getBuffer()
            try {
                val instream: InputStream = response.body.source().inputStream()
                os = FileOutputStream(m_file, false)

                // The outer loop always runs once; the break after the completion event ends it.
                while (true) {
                    var progress_reported_len = 0
                    while (true) {
                        val l = instream.read(buf.data)
                        if (l <= 0) break
                        os.write(buf.data, 0, l)
                        progress_reported_len += l
                        // Progress is batched: each read can return up to 131072 bytes, and counts
                        // are reported once 131072 have accumulated, with any remainder reported
                        // after the loop.
                        if (progress_reported_len >= 131072) {
                            reportEvent(ReportDownloadProgressEvent(this, progress_reported_len))
                            progress_reported_len = 0
                        }
                    }
                    if (progress_reported_len > 0) {
                        reportEvent(ReportDownloadProgressEvent(this, progress_reported_len))
                    }

                    os.flush()
                    // Closed before the completion event is queued so the file is fully written
                    // when completion is processed.
                    os.close()

                    reportEvent(ReportCompletedEvent(this))
                    break
                }

            } catch (e: Exception) {
                ErrorLogger.logException(e, StringBuilder("FileDownloadRequest failed: "), "net")
                this.setError("read body", e)
                reportEvent(ReportErrorEvent(this))
            } finally {
                // On both paths: the buffer goes back to the pool and the file is closed.
                freeBuffer(buf)
                try { os?.close() } catch (ignored: IOException) {}
            }
            response.close()
        }

    }

    inner class GETRequest(url: String, timeout: Long) : RequestBase(url, timeout) {
        init {
            m_request_builder.method("GET", null)
        }
    }

    open inner class POSTRequest(url: String, timeout: Long, bs: ByteArray) : RequestBase(url, timeout) {
        init {
            val body: RequestBody = bs.toRequestBody()
            m_request_builder.method("POST", body)
        }
    }

    /**
     * One 131072-byte buffer is shared between OkHttp's body-writer thread and process();
     * m_buffer_size 0 means the buffer is empty, and m_stream 0 means the source is closed.
     */
    inner class POSTStreamRequest(url: String, timeout: Long, private var m_stream: Long) : RequestBase(url, timeout) {
        private var m_buffer: ByteArray = ByteArray(131072)
        private var m_buffer_size = 0

        /**
         * Run by process(): refills the shared buffer from the stream when it is empty and open,
         * then wakes the waiting writer.
         */
        inner class ReadDataEvent : ReportEvent(this@POSTStreamRequest) {
            override fun processOnMain() {
                val stream = synchronized(this@POSTStreamRequest) {
                    // Nothing to read if the stream is closed or the writer has not yet consumed
                    // the last chunk; the writer is woken anyway so it re-checks.
                    if (m_stream == 0L || m_buffer_size != 0) {
                        (this@POSTStreamRequest as Object).notify()
                        return
                    }
                    m_stream
                }
                // have space; the stream is read outside the lock
                val size = NetworkBase.readFromStream(stream, m_buffer, 131072)
                // A read of 0 bytes is taken as end of data; the handle is closed and zeroed so
                // the writer returns once it sees an empty buffer.
                if (size == 0) {
                    NetworkBase.closeStream(m_stream)
                    m_stream = 0
                }
                synchronized(this@POSTStreamRequest) {
                    m_buffer_size = size
                    (this@POSTStreamRequest as Object).notify()
                }
            }

            // Dropped by release(): the stream is closed and the writer woken, so the cancelled
            // call's thread returns instead of waiting for a read that never comes.
            override fun cancel() {
                super.cancel()
                synchronized(this@POSTStreamRequest) {
                    if (m_stream != 0L) {
                        NetworkBase.closeStream(m_stream)
                        m_stream = 0
                    }
                    (this@POSTStreamRequest as Object).notify()
                }
            }
        }

        init {
            m_request_builder.method("POST", object : RequestBody() {
                override fun contentType(): MediaType? {
                    return null
                }

                // Loops taking filled chunks: when the buffer is empty it queues a ReadDataEvent
                // and waits, writes outside the lock, then marks the buffer empty so the next fill
                // may happen.
                override fun writeTo(sink: BufferedSink) {
                    try {
                        while (true) {
                            var read_size: Int = 0
                            synchronized(this@POSTStreamRequest) {
                                while (true) {
                                    read_size = m_buffer_size
                                    if (read_size != 0) break
                                    // Returns from writeTo itself, ending the body, once no data
                                    // is buffered and the stream is closed.
                                    if (m_stream == 0L) return // closed
                                    // waiting for data
                                    reportEvent(ReadDataEvent())
                                    (this@POSTStreamRequest as Object).wait()
                                }
                            }
                            sink.write(m_buffer, 0, read_size)
                            synchronized(this@POSTStreamRequest) {
                                m_buffer_size = 0
                            }
                        }
                    } catch (e: InterruptedException) {
                        // Interruption during the wait surfaces as an IOException, so OkHttp
                        // treats the call as failed.
                        throw IOException("interrupted")
                    }
                }
            })
        }
    }

    /**
     * Timeouts are in seconds and zero keeps the base client's defaults; for example a transfer
     * timeout of 30 sets both read and whole-call timeouts to 30000 ms on a derived client that
     * shares the base client's dispatcher and connection pool.
     */
    fun startRequest(request: Request): Call {
        var client = m_client

        if (m_connect_timeout != 0L || m_transfer_timeout != 0L) {
            val builder = client.newBuilder()
            if (m_connect_timeout != 0L) {
                builder.connectTimeout(m_connect_timeout * 1000L, TimeUnit.MILLISECONDS)
            }
            if (m_transfer_timeout != 0L) {
                builder.readTimeout(m_transfer_timeout * 1000L, TimeUnit.MILLISECONDS)
                builder.callTimeout(m_transfer_timeout * 1000L, TimeUnit.MILLISECONDS)
            }
            client = builder.build()
        }

        return client.newCall(request)
    }
}
