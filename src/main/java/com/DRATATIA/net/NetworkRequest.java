package com.DRATATIA.net;

import com.DRATATIA.Log;

/**
 * One request of the engine's. What happens to it is reported to the engine, in order: the
 * response code, each header, the data or the download progress, then completion or an error.
 * Once released, nothing more is reported.
 */
public abstract class NetworkRequest {
	protected final String m_url;
	protected final long m_timeout;
	private String m_error = null;
	private boolean m_released = false;

	public NetworkRequest(String url, long timeout) {
		m_url = url;
		m_timeout = timeout;
	}

	public abstract boolean start();

	public abstract void setHeader(String key, String val);

	public void setError(String stage, Exception e) {
		m_error = stage + ": " + e;
		Log.e("net", m_url + " " + m_error);
	}

	public String getError() {
		return m_error;
	}

	public synchronized void release() {
		m_released = true;
	}

	public synchronized boolean isReleased() {
		return m_released;
	}

	public void reportResponse(int code) {
		if (!isReleased())
			onResponse(code);
	}

	public void reportHeader(String key, String value) {
		if (!isReleased())
			onHeader(key, value);
	}

	public void reportData(byte[] data, int size) {
		if (!isReleased())
			onData(data, size);
	}

	public void reportDownloadProgress(int size) {
		if (!isReleased())
			onDownloadProgress(size);
	}

	void reportCompleted() {
		if (!isReleased())
			onCompleted();
	}

	void reportError() {
		if (!isReleased())
			onError(m_error);
	}

	private native void onResponse(int code);
	private native void onHeader(String key, String value);
	private native void onData(byte[] data, int size);
	private native void onDownloadProgress(int size);
	private native void onCompleted();
	private native void onError(String error);
}
