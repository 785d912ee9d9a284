package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog: a share is accepted and logged (FacebookDialogBase)
 * and succeeds without a post id, as a share from the dialog does without publish permissions.
 */
public final class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
	private static final String RESULT_POST_ID = "postId";

	public ShareDialog(Activity activity) {
		super(activity, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
	}

	@Override
	protected Bundle answer(ShareLinkContent content) {
		return new Bundle();
	}

	@Override
	protected Sharer.Result createResult(Bundle results) {
		return new Sharer.Result(results.getString(RESULT_POST_ID));
	}
}
