package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's CallbackManagerImpl, the CallbackManager that
 * CallbackManager.Factory makes: one callback per SDK request code (0xface plus an offset).
 */
public final class CallbackManagerImpl implements CallbackManager {
	public enum RequestCodeOffset {
		Login(0),
		Share(1),
		GameRequest(4);

		private final int m_offset;

		RequestCodeOffset(int offset) {
			m_offset = offset;
		}

		public int toRequestCode() {
			return 0xface + m_offset;
		}
	}

	public interface Callback {
		boolean onActivityResult(int resultCode, Intent data);
	}

	private final Map<Integer, Callback> m_callbacks = new HashMap<>();

	public synchronized void registerCallback(int requestCode, Callback callback) {
		m_callbacks.put(requestCode, callback);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback;
		synchronized (this) {
			callback = m_callbacks.get(requestCode);
		}
		// An unregistered request code gives false here; the SDK also tries callbacks registered
		// statically for that code.
		return callback != null && callback.onActivityResult(resultCode, data);
	}
}
