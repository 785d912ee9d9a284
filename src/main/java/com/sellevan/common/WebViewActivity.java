/*
 * Shows a URL in a full-screen WebView and returns a result string to the starting activity. start
 * passes a JSON "data" extra; onCreate reads the url and two optional lists, builds a FrameLayout
 * with the WebView under a centered progress bar, and loads the page. WebClient sends each
 * navigation through processUrl, which may end the screen with exit, open another app, or let the
 * WebView load the page. exit returns RESULT_OK with the matching URL, or "close" for back, up and
 * the close menu item.
 */
package com.sellevan.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {
    private static final String TAG = "WebViewActivity";
    private WebView webView;
    private ProgressBar loaderView;
    /**
     * Substrings: a navigation whose URL contains any of them finishes the screen with that URL as
     * the result.
     */
    ArrayList<String> redirectUrlsToExit=new ArrayList<String>();
    /**
     * When non-empty, only these schemes may launch another app; when empty, processUrl falls back
     * to the resource schemes and the http/https check.
     */
    ArrayList<String> allowedAppUrlSchemes=new ArrayList<String>();

    public class WebClient extends WebViewClient
	{

		/**
		 * Bound to the looper of the thread that creates the client, and used to delay hiding the
		 * loader.
		 */
		final Handler handler = new Handler(Looper.myLooper());

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The loader stays visible for 250 ms after the page finishes before it is hidden.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideLoader();
				}
			}, 250);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			final String url = request.getUrl().toString();
			Log.i("WebClient", url);
			// Returning true stops the WebView from loading the URL itself; false lets it load.
			return processUrl(url);
		}
	}

	private void addProgressBar(ViewGroup parent)
	{
		loaderView = new ProgressBar(parent.getContext());
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		loaderView.setLayoutParams(params);
		parent.addView(loaderView);
	}

	private void addWebView(ViewGroup parent)
	{
		webView = new WebView(parent.getContext());
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);

		final WebViewClient webClient =  new WebClient();
		webView.setWebViewClient(webClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A minimum size of 1 keeps very small page text from being enlarged.
		webView.getSettings().setMinimumFontSize(1);
		webView.getSettings().setMinimumLogicalFontSize(1);

		// setSafeBrowsingEnabled exists only from API 26 (O), hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AndroidCompat.disableSafeBrowsing(webView.getSettings());
		}

		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		parent.addView(webView);
	}

	private void showLoader()
	{
		loaderView.setVisibility(View.VISIBLE);
	}

	public static void start(@NonNull Activity activity, @NonNull String data, int request_code) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("data", data);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(intent, request_code);
	}

	public void exit(String data)
	{
		// Emptying the exit list means navigations that arrive while finishing cannot call exit
		// again.
		redirectUrlsToExit.clear();
		allowedAppUrlSchemes.clear();
		Intent intent = new Intent();
		intent.putExtra("data", data);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void hideLoader()
	{
		if(loaderView.getVisibility()== View.VISIBLE)
			loaderView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The up arrow shown here reaches onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().show();
		try {
			Intent intent = getIntent();
			// Data that is not JSON throws JSONException; the handler below finishes the screen
			// without setting a result.
			JSONObject json_data = new JSONObject(intent.getStringExtra("data"));
			String url = json_data.optString("url");
			if(url.isEmpty())
			{
				Log.d(TAG, "url cannot be null or empty");
				finish();
				return;
			}

			if (json_data.has("redirect_urls_to_exit")) {
				// A key whose value is not an array throws JSONException, which ends the screen.
				final JSONArray array = json_data.getJSONArray("redirect_urls_to_exit");
				final int len = array.length();

				for(int i = 0; i < len; i++) {
					redirectUrlsToExit.add(array.getString(i));
				}
			}

			if (json_data.has("allowed_app_url_schemes")) {
				final JSONArray array = json_data.getJSONArray("allowed_app_url_schemes");
				final int len = array.length();

				for (int i = 0; i < len; i++) {
					allowedAppUrlSchemes.add(array.getString(i));
				}
			}

			FrameLayout root = new FrameLayout(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			root.setLayoutParams(params);
			addWebView(root);
			// Added after the WebView, so the FrameLayout draws the progress bar above it.
			addProgressBar(root);
			setContentView(root);
			showLoader();
			webView.loadUrl(url);
		}catch (JSONException json_exception) {
			Log.w(TAG, json_exception.toString());
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final String package_name = getApplicationContext().getPackageName();
		// The menu is looked up by resource name at runtime, and getIdentifier yields 0 when no
		// such resource exists.
		final int menuId = getApplicationContext().getResources().getIdentifier("menu_web_view", "menu", package_name);
		getMenuInflater().inflate(menuId, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				// Back always closes the screen with "close" and does not step back through
				// WebView history.
				case KeyEvent.KEYCODE_BACK: exit("close");return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final String package_name = getApplicationContext().getPackageName();
		final int close_action =
				getApplicationContext().getResources().getIdentifier("action_close", "id", package_name);

		final int itemId = item.getItemId();
		// Both the up arrow and the close item end the screen with "close".
		if (android.R.id.home == itemId || close_action == itemId) {
			exit("close");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean openApplication(String url) {
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			// Both branches start the activity; an exception from startActivity, such as
			// ActivityNotFoundException, yields false.
			if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
				startActivity(intent);
				return true;
			} else {
				Log.i(TAG, "Try another way for start activity");
				startActivity(intent);
				return true;
			}
		} catch(Exception e) {
				Log.d(TAG, "The application does not support the transition");
				return false;
		}
	}

	public boolean processUrl(String url) {
		try {
			// Exit matching runs before any scheme check and uses substrings: an entry "/done"
			// matches any URL containing "/done", query string included.
			for (String termination_url: redirectUrlsToExit) {
				if (url.contains(termination_url)) {
					exit(url);
					return true;
				}
			}

			final String scheme = Uri.parse(url).getScheme();

			// A URL with no scheme returns false, so the WebView loads it.
			if (scheme == null) {
				return false;
			}

			// While finishing, the emptied allowlist still holds: no scheme opens an app.
			if (!allowedAppUrlSchemes.isEmpty() || isFinishing()) {
				if (allowedAppUrlSchemes.contains(scheme)) {
					return openApplication(url);
				}
			} else {
				// The resource array supported_url_schemes is found by name, so it is resolved
				// only at runtime.
				final String[] our_schemes= getResources().
						getStringArray(getResources().
								getIdentifier("supported_url_schemes", "array",
										getPackageName()));

				for(String our_scheme: our_schemes) {
					if (scheme.equals(our_scheme)) {
						Log.i(TAG, "Our game URL scheme, do nothing");
						// A matching scheme blocks the load and nothing else happens.
						return true;
					}
				}

				// Other non-web schemes such as "mailto" are handed to openApplication, while http
				// and https return false and load in the WebView.
				if (!"https".equals(scheme) && !"http".equals(scheme)) {
					return openApplication(url);
				}
			}

		} catch(Exception e) {
			Log.d(TAG, "Exception raised during URL processing: " + e);
		}

		return false;
	}
}
