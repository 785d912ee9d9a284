/*
 * Game activity base for Google Play builds that registers four platform extensions when the class
 * loads and sets up Firebase Analytics in onCreate. After GDPR acceptance it enables analytics
 * collection and starts two background lookups, one for the advertising ID and one for the
 * Firebase app instance ID. Their results land in fields that hold "pending" until the lookups
 * finish, and getAdId and getFirebaseAppInstanceId read those fields. It also turns JSON-described
 * events into Firebase events and runs the Play in-app review flow, reporting failures to native
 * code through a delegate handle on the game thread.
 */
package com.sellevan.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.DRATATIA.Log;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalsatix.Activity;
import com.jalsatix.FirebasePNPlatformExtension;
import com.jalsatix.GPSPlatformExtension;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class GPActivity extends GPBaseActivity {
	private com.google.firebase.analytics.FirebaseAnalytics m_FirebaseAnalytics;
	/**
	 * Holds "pending" until GetGAIDTask finishes, then the ID, or null when none is usable.
	 */
	private String adv_id = "pending";
	/**
	 * Holds "pending" until GetFirebaseIdTask finishes, then the ID, or "" on failure,
	 * cancellation or a null result.
	 */
	private String firebase_app_instance_id = "pending";

	static {
		Activity.registerPlatformExtension(new FirebasePNPlatformExtension());
		Activity.registerPlatformExtension(new GPSPlatformExtension());
		Activity.registerPlatformExtension(new IAPPlatformExtension());
		Activity.registerPlatformExtension(new FacebookPlatformExtension());
	}

	FlurryApi m_flurry_api;

	public abstract String get_Flurry_appKey();
	/**
	 * Creates the wrapper lazily; onCreate also assigns a new one unconditionally.
	 */
	public FlurryApi create_FlurryApi() {
		if (m_flurry_api == null)
			m_flurry_api = new FlurryApi(get_Flurry_appKey());
		return m_flurry_api;
	}

	public class GetGAIDTask extends AsyncTask<String, Integer, String> {

		private GetGAIDTask() {}

		@Override
		public String doInBackground(String... params) {
			String adId = null;
			try {
				AdvertisingIdClient.Info info =
						AdvertisingIdClient
								.getAdvertisingIdInfo(getApplicationContext());
				if (info != null) {
					com.DRATATIA.Log.i("Ad", "info id=" + info.getId()
										+ ", isLimitAdTrackingEnabled="
										+ info.isLimitAdTrackingEnabled());
					String id = info.getId();
					// An ID is kept only if it is non-empty, not the all-zero ID, and tracking is
					// not limited; otherwise null is returned.
					if (!TextUtils.isEmpty(id)&&
							!id.equals("00000000-0000-0000-0000-000000000000") &&
							!info.isLimitAdTrackingEnabled()) {

						adId = id;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			com.DRATATIA.Log.d("Ad", adId==null?"AdId: null":"AdId: "+adId);
			return adId;
		}

		@Override
		public void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so the field is written there, not on the
			// background thread.
			adv_id = result;
			com.DRATATIA.Log.d("Ad", "result " + (adv_id==null?"AdId: null":"AdId: "+adv_id));
		}
	}

	public class GetFirebaseIdTask extends AsyncTask<String, Integer, String> {

		private GetFirebaseIdTask() {}

		@Override
		public String doInBackground(String... strings) {
			try {
				// m_FirebaseAnalytics comes from onCreate, so this task must start after onCreate.
				com.google.android.gms.tasks.Task<String> task = m_FirebaseAnalytics.getAppInstanceId();

				// Poll every 5 seconds until the task completes or is cancelled
				while (!task.isCanceled()) {
					// The ID is checked every 5 seconds, so it can arrive up to 5 seconds after
					// the Firebase task completes.
					if (!task.isComplete()) {
						Thread.sleep(5000);
						continue;
					}
					if (task.isSuccessful()) {
						String task_result = task.getResult();
						if (task_result != null) {
							return task_result;
						}
						return "";
					}
					com.DRATATIA.Log.w("GetFirebaseIdTask", "Was failed");
					return "";
				}
				com.DRATATIA.Log.w("GetFirebaseIdTask", "was cancelled");
				return "";
			}catch (Exception e)
			{
				e.printStackTrace();
				com.DRATATIA.Log.d("GetFirebaseIdTask", "Was finished unsuccessfully");
				return "";
			}
		}

		@Override
		public void onPostExecute(String result) {
			com.DRATATIA.Log.i("GetFirebaseIdTask: ", "Returned: "+result);
			firebase_app_instance_id = result;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The library is loaded and the Flurry and Firebase objects are created before
		// super.onCreate, so they exist for anything the base class calls during creation.
		ensureLoadLibrary();
		m_flurry_api = new FlurryApi(get_Flurry_appKey());
		m_FirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);
		super.onCreate(savedInstanceState);
	}

	public void registerFirebaseUser(String id) {
		try {
			m_FirebaseAnalytics.setUserId(id);
		}catch (Exception e) {
			Log.e("fb", e.toString());
		}
	}

	/**
	 * params must be JSON object text; for example {"level":3,"name":"a"} puts int level and
	 * string name in the bundle. Values of other types, such as nested objects, arrays or null,
	 * are dropped, and invalid JSON is logged with no event sent.
	 */
	public void sendFirebaseEvent(String event_name, String params) {
		try {

			JSONObject json = new JSONObject(params);

			Bundle bundle = new Bundle();

			for(Iterator<String> iter = json.keys(); iter.hasNext();) {
				String key = iter.next();
				Object obj = json.get(key);

				if (obj instanceof String) {
					bundle.putString(key, (String)obj);
				} else if (obj instanceof Integer) {
					bundle.putInt(key, (int) obj);
				} else if (obj instanceof Long) {
					bundle.putLong(key, (long) obj);
				} else if (obj instanceof Boolean) {
					bundle.putBoolean(key, (boolean) obj);
				} else if (obj instanceof Double) {
					bundle.putDouble(key, (double) obj);
				}
			}

			m_FirebaseAnalytics.logEvent(event_name, bundle);
		}catch (Exception e) {
			Log.e("fb", e.toString());
		}
	}

	@Override
	public boolean showAppReview(final long delegate) {

		com.DRATATIA.Log.i("review", "showAppRewiew");

		try {
			Context context = getApplicationContext();
			// Falls back to the activity itself as the context.
			if (context == null)
				context = this;

			final ReviewManager manager = ReviewManagerFactory.create(context);

			final Task<ReviewInfo> request = manager.requestReviewFlow();

			request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
				public void onComplete(Task<ReviewInfo> task) {
					if (task.isSuccessful()) {
						com.DRATATIA.Log.i("review", "requestReviewFlow success");
						// We can get the ReviewInfo object
						final ReviewInfo reviewInfo = task.getResult();
						// The review flow is launched on the UI thread with this activity.
						GPActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								final Task<Void> flow = manager.launchReviewFlow(GPActivity.this, reviewInfo);
								com.DRATATIA.Log.i("review", "reviewInfo: " + reviewInfo.toString());
								flow.addOnCompleteListener(new OnCompleteListener<Void>() {
									@Override
									public void onComplete(Task<Void> task) {
										if (task.isSuccessful()) {
											com.DRATATIA.Log.i("review", "launchReviewFlow complete success");
										} else {
											com.DRATATIA.Log.i("review", "launchReviewFlow complete failed");
											// Report the failure to the native side on the game thread
											GPActivity.this.runOnGameThread(new Runnable() {
												public void run() {
													GPActivity.onShowAppReviewFailed(delegate);
												}
											});
										}
									}
								});
							}
						});
					} else {
						// Report the failure to the native side on the game thread
						com.DRATATIA.Log.i("review", "requestReviewFlow failed: " + task.getException().toString());
						GPActivity.this.runOnGameThread(new Runnable() {
							public void run() {
								GPActivity.onShowAppReviewFailed(delegate);
							}
						});
					}
				}
			});

			return true;
		} catch (Exception e) {
			Log.e("review", "showAppRewiew failed: " +e.toString());
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Native callback that receives the delegate handle passed to showAppReview.
	 */
	private static native void onShowAppReviewFailed(long delegate);

	@Override
	public void startWithGDPRAccepted(boolean async) {
		com.DRATATIA.Log.i("activity", "GP startWithGDPRAccepted");
		super.startWithGDPRAccepted(async);

		// Ensure firebase collection enabled
		m_FirebaseAnalytics.setAnalyticsCollectionEnabled(true);

		create_FlurryApi().onActivityCreate(this);

		// Each call starts new lookups; the later result overwrites the field.
		new GetGAIDTask().execute();
		new GetFirebaseIdTask().execute();
	}

	public String getAdId() {
		return adv_id;
	}

	public String getFirebaseAppInstanceId() {
		return firebase_app_instance_id;
	}
}
