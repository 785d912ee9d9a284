/*
 * Shows an alert dialog for the game and reports button presses and closing back to native code
 * through a handle. The static show returns at once and builds the dialog later on the UI thread,
 * while callbacks are posted to the game thread. The handle is zeroed after the close callback, so
 * close reaches native code at most once, even though dismiss, the dismiss listener and the
 * failure path all call onClose. m_closed lets a dismiss that arrives before the dialog exists
 * close it as soon as it is shown.
 */
package com.sellevan.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.DRATATIA.Log;

class AsyncPopup
{
	private BaseActivity m_activity;
	private AlertDialog m_dialog = null;
	/**
	 * Native handle passed to every callback; 0 means close was already reported, and any later
	 * callback is dropped.
	 */
	private long m_delegate;
	private boolean m_closed;

	public AsyncPopup(BaseActivity activity, long delegate)
	{
		m_activity = activity;
		m_delegate = delegate;
		m_closed = false;
	}

	private void onCancel2Click()
	{
		m_activity.runOnGameThread(new Runnable() {
			public void run() {
				synchronized (AsyncPopup.this) {
					if (m_delegate != 0)
						onAlertDialogCancel2(m_delegate);
				}
			}
		});
	}

	private void onCancelClick()
	{
		Log.d("popup", "onCancelClick");

		m_activity.runOnGameThread(new Runnable() {
			public void run() {
				synchronized (AsyncPopup.this) {
					if (m_delegate != 0)
						onAlertDialogCancel(m_delegate);
				}
			}
		});
	}
	private void onClose()
	{
		Log.d("popup", "onClose");
		m_activity.runOnGameThread(new Runnable() {
			public void run() {
				synchronized (AsyncPopup.this) {
					if (m_delegate != 0) {
						onAlertDialogClose(m_delegate);
						m_delegate = 0;
					}
				}
			}
		});
	}

	private void show(String title, String message, String buttonText, String button2Text)
	{
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(m_activity, android.R.style.Theme_Material_Dialog_Alert);
			builder.setTitle(title);
			// message must not be null, or isEmpty throws: the popup is never shown, only closed.
			if (!message.isEmpty())
				builder.setMessage(message);

			builder.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					onCancelClick();
				}
			});

			if(button2Text != null) {
				builder.setNeutralButton(button2Text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						onCancel2Click();
					}
				});
			}
			final AlertDialog dlg = builder.create();
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					onClose();
				}
			});
			dlg.show();

			// If either dismiss ran while the dialog was being built, it found no dialog to close,
			// so the dialog is dismissed here instead of being stored.
			synchronized (this) {
				if (m_closed)
					dlg.dismiss();
				else
					m_dialog = dlg;
			}
		} catch(Exception e) {
			Log.e("dlg", "AsyncPopup show failed: " + e.getMessage());
			// The game still gets its close callback.
			onClose();
		}
	}

	public void dismiss()
	{
		synchronized (this) {
			if (m_dialog != null) {
				m_dialog.dismiss();
				m_dialog = null;
			}

			if (!m_closed) {
				m_closed = true;
				onClose();
			}
		}
	}

	/**
	 * The dialog dismissal is posted to the UI thread, while onClose is requested at once.
	 */
	public void dismissFromGame()
	{
		synchronized (this) {
			if (!m_closed) {
				m_closed = true;

				final AlertDialog dlg = m_dialog;
				m_dialog = null;
				if (dlg != null) {
					m_activity.runOnUiThread(new Runnable() {
						public void run() {
							dlg.dismiss();
						}
					});
				}

				onClose();
			}
		}
	}

	public static AsyncPopup show(BaseActivity activity, final String title, final String text, final String btn, final String btn2, long delegate)
	{
		final AsyncPopup res = new AsyncPopup(activity, delegate);

		activity.runOnUiThread(new Runnable() {
			public void run()  {
				res.show(title, text, btn, btn2);
			}
		});

		return res;
	}

	static private native void onAlertDialogCancel(long closure);
	static private native void onAlertDialogCancel2(long closure);
	static private native void onAlertDialogClose(long closure);
}
