/*
 * Wraps the OkHttp-based network client so that, while diagnostics are active, POST requests are
 * tagged and their connection steps (DNS lookup, connect, TLS handshake) are logged. setActive
 * switches the mode, and httpPOST then returns a tagged POSTDiagnosticsRequest. create, installed
 * as the client's event listener factory, gives the logging listener only to tagged calls.
 */
package com.sellevan.common

import com.DRATATIA.Log
import com.DRATATIA.net.NetworkOkHttp
import com.DRATATIA.net.NetworkRequest

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol

internal class NetworkDiagnostics : NetworkOkHttp(), EventListener.Factory {
    private var m_active : Boolean = false
    private val DIAGNOSTICS_LISTENER = DiagnosticsEventsListener()
    /**
     * Runs after the base constructor, so m_client already exists and is replaced by a copy that
     * asks this object for a listener on every call.
     */
    init {
        var builder = m_client.newBuilder()
        builder.eventListenerFactory(this)
        m_client = builder.build()
    }
    /**
     * Calls without the tag, including POSTs made while inactive, get the no-op listener.
     */
    override fun create(call: Call): EventListener {
        if (call.request().tag(POSTDiagnosticsRequest::class.java) != null) {
            // One listener instance serves all tagged calls, which works because it keeps no
            // state.
            return DIAGNOSTICS_LISTENER
        }
        return EventListener.NONE
    }

    inner class DiagnosticsEventsListener() : EventListener() {
        /**
         * The call argument is not used, so log entries carry no per-call identifier.
         */
        private fun logEvent(call: Call, message: String) {
            Log.i("net", "*** $message")
        }
        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            logEvent(call,"connectStart $inetSocketAddress proxy: $proxy")
        }
        override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
            logEvent(call,"connectFailed $inetSocketAddress $proxy $protocol $ioe")
        }
        override fun secureConnectStart(call: Call) {
            logEvent(call,"secureConnectStart")
        }
        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            logEvent(call,"secureConnectEnd $handshake")
        }
        override fun dnsStart(call: Call, domainName: String) {
            logEvent(call, "dnsStart $domainName")
        }
        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
            logEvent(call, "dnsEnd $domainName -> $inetAddressList")
        }
    }

    /**
     * The mode is read when each request is made, so switching it later leaves requests already
     * built as they were.
     */
    override fun httpPOST(url: String, timeout: Long, post: ByteArray ): NetworkRequest? {
        if (m_active) {
            return POSTDiagnosticsRequest(url, timeout, post)
        }
        return super.httpPOST(url, timeout, post)
    }

    fun setActive(active: Boolean) {
        m_active = active
    }

    inner class POSTDiagnosticsRequest(url: String, timeout: Long, content: ByteArray) : POSTRequest(url, timeout, content) {
        init {
            // The tag is keyed by this class, which is the key create looks up.
            m_request_builder.tag(POSTDiagnosticsRequest::class.java, this)
        }
    }
}
