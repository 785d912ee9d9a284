package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse: the body of a graph request's answer, or its
 * error.
 */
public class GraphResponse {
	private final JSONObject m_graphObject;
	private final FacebookRequestError m_error;

	GraphResponse(JSONObject graphObject, FacebookRequestError error) {
		m_graphObject = graphObject;
		m_error = error;
	}

	public final JSONObject getJSONObject() {
		return m_graphObject;
	}

	public final FacebookRequestError getError() {
		return m_error;
	}

	@Override
	public String toString() {
		return "{Response: responseCode: " + (m_error == null ? 200 : 400) + ", graphObject: " + m_graphObject + ", error: " + m_error + "}";
	}
}
