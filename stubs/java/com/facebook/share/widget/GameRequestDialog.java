package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.security.SecureRandom;

/**
 * Stand-in for the Facebook SDK's GameRequestDialog: a request is accepted and logged
 * (FacebookDialogBase) and succeeds with a new request id and no recipients (the user has no
 * friends to pick, see GraphRequest).
 */
public final class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
	private static final String RESULT_REQUEST_ID = "request";

	public static final class Result {
		private final String m_requestId;

		private Result(Bundle results) {
			m_requestId = results.getString(RESULT_REQUEST_ID);
		}

		public String getRequestId() {
			return m_requestId;
		}
	}

	public GameRequestDialog(Activity activity) {
		super(activity, CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode());
	}

	@Override
	protected Bundle answer(GameRequestContent content) {
		Bundle results = new Bundle();
		// Request ids are decimal numbers.
		results.putString(RESULT_REQUEST_ID, String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE));
		return results;
	}

	@Override
	protected Result createResult(Bundle results) {
		return new Result(results);
	}
}
