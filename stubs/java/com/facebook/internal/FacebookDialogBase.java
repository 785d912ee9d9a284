package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's FacebookDialogBase, the base of its dialogs. show accepts and
 * logs the content and opens no screen: the user's answer comes back, on the main thread, through
 * the callback manager that the dialog's callback was registered with, under the dialog's request
 * code (any activity result with that code does the same; RESULT_CANCELED cancels).
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
	private static final String TAG = "FacebookSdk";

	private final int m_requestCode;
	private CallbackManagerImpl m_callbackManager;

	protected FacebookDialogBase(Activity activity, int requestCode) {
		if (activity == null)
			throw new IllegalArgumentException("Argument 'activity' cannot be null");
		m_requestCode = requestCode;
	}

	public final void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
		if (!(callbackManager instanceof CallbackManagerImpl))
			throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
		CallbackManagerImpl manager = (CallbackManagerImpl) callbackManager;
		manager.registerCallback(m_requestCode, new CallbackManagerImpl.Callback() {
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK)
					callback.onSuccess(createResult(data != null && data.getExtras() != null ? data.getExtras() : new Bundle()));
				else if (resultCode == Activity.RESULT_CANCELED)
					callback.onCancel();
				else
					callback.onError(new FacebookException("Unexpected result " + resultCode));
				return true;
			}
		});
		synchronized (this) {
			m_callbackManager = manager;
		}
	}

	public void show(CONTENT content) {
		if (content == null)
			throw new FacebookException("Must provide non-null content");
		Log.i(TAG, getClass().getSimpleName() + " show " + content);
		final CallbackManagerImpl manager;
		synchronized (this) {
			manager = m_callbackManager;
		}
		if (manager == null)
			return;
		final Intent data = new Intent().putExtras(answer(content));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				manager.onActivityResult(m_requestCode, Activity.RESULT_OK, data);
			}
		});
	}

	/**
	 * What the dialog answers when the user sends the content.
	 */
	protected abstract Bundle answer(CONTENT content);

	protected abstract RESULT createResult(Bundle results);
}
