package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest: a Graph API call. The request is accepted and
 * logged; without an access token it fails as the Graph API does (an active access token is
 * required), otherwise it answers the Graph's list, empty unless a test gives entries ({"data": []}). The callback runs on the main
 * thread.
 */
public class GraphRequest {
	private static final String TAG = "FacebookSdk";
	/** The Graph's list for a request: empty, unless a test (in this package) gives entries. */
	static final JSONArray s_data = new JSONArray();

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken m_accessToken;
	private final String m_graphPath;
	private final Bundle m_parameters;
	private final HttpMethod m_httpMethod;
	private final Callback m_callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		m_accessToken = accessToken;
		m_graphPath = graphPath;
		m_parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		m_httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		m_callback = callback;
	}

	public void executeAsync() {
		Log.i(TAG, "GraphRequest " + m_httpMethod + " " + m_graphPath + " " + m_parameters);
		final GraphResponse response = execute();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Log.i(TAG, "GraphRequest " + m_graphPath + " answered " + response);
				if (m_callback != null)
					m_callback.onCompleted(response);
			}
		});
	}

	private GraphResponse execute() {
		if (m_accessToken == null)
			return new GraphResponse(null, new FacebookRequestError(2500, "An active access token must be used to query information about the current user."));
		try {
			JSONObject body = new JSONObject();
			body.put("data", new JSONArray(s_data.toString()));
			return new GraphResponse(body, null);
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookRequestError(-1, e.toString()));
		}
	}
}
