package com.DRATATIA.net;

/**
 * The engine's network object. The engine creates requests through the http* factories, starts
 * them and calls process() from its loop; each request's response, headers, data and its end
 * reach the engine from there.
 */
public abstract class NetworkBase {
	/** Connect timeout in seconds; 0 keeps the client's own. */
	protected long m_connect_timeout = 0;
	/** Transfer timeout in seconds; 0 keeps the client's own. */
	protected long m_transfer_timeout = 0;

	public abstract NetworkRequest httpGET(String url, long timeout);

	public abstract NetworkRequest httpPOST(String url, long timeout, byte[] data);

	public abstract NetworkRequest httpPOSTStream(String url, long timeout, long stream);

	public abstract NetworkRequest httpDownloadFile(String url, long timeout, String path);

	public void process() {
	}

	public void release() {
	}

	public void reportCompletedRequest(NetworkRequest request) {
		request.reportCompleted();
	}

	public void reportErrorRequest(NetworkRequest request) {
		request.reportError();
	}

	/**
	 * Reads up to size bytes of the engine's stream into buffer; 0 at its end.
	 */
	public static native int readFromStream(long stream, byte[] buffer, int size);

	public static native void closeStream(long stream);
}
