/*
 * Completes at most once through complete(), which posts each waiting listener to the main looper;
 * unlike the library, a canceled task gives back its stored result from getResult instead of
 * throwing CancellationException.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' tasks API: an asynchronous result. Listeners run on the main thread
 * once the task is complete, as the library's do.
 */
public class Task<TResult> {
	private boolean m_complete = false;
	private boolean m_canceled = false;
	private TResult m_result;
	private Exception m_exception;
	private final List<OnCompleteListener<TResult>> m_listeners = new ArrayList<>();

	synchronized boolean complete(TResult result, Exception exception, boolean canceled) {
		if (m_complete)
			return false;
		m_complete = true;
		m_result = result;
		m_exception = exception;
		m_canceled = canceled;
		for (OnCompleteListener<TResult> listener : m_listeners)
			post(listener);
		m_listeners.clear();
		return true;
	}

	private void post(final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(Task.this);
			}
		});
	}

	public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		if (m_complete)
			post(listener);
		else
			m_listeners.add(listener);
		return this;
	}

	public synchronized boolean isComplete() {
		return m_complete;
	}

	public synchronized boolean isCanceled() {
		return m_canceled;
	}

	public synchronized boolean isSuccessful() {
		return m_complete && !m_canceled && m_exception == null;
	}

	public synchronized Exception getException() {
		return m_exception;
	}

	public synchronized TResult getResult() {
		if (!m_complete)
			throw new IllegalStateException("Task is not yet complete");
		if (m_exception != null)
			throw new RuntimeExecutionException(m_exception);
		return m_result;
	}

	public synchronized <X extends Throwable> TResult getResult(Class<X> type) throws X {
		if (m_exception != null && type.isInstance(m_exception))
			throw type.cast(m_exception);
		return getResult();
	}
}
