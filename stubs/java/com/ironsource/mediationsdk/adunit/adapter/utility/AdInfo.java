/*
 * Reads each field from the impression data's JSON when called; a missing key gives null, and a
 * non-numeric revenue gives NaN.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility;

import com.ironsource.mediationsdk.impressionData.ImpressionData;

import org.json.JSONObject;

/**
 * Stand-in for the ironSource SDK's AdInfo: the data of a loaded ad, the same as its impression
 * data.
 */
public class AdInfo {
	private final JSONObject m_data;

	public AdInfo(ImpressionData impressionData) {
		m_data = impressionData.getAllData();
	}

	public String getAdUnit() {
		return m_data.optString("adUnit", null);
	}

	public String getCountry() {
		return m_data.optString("country", null);
	}

	public String getAb() {
		return m_data.optString("ab", null);
	}

	public String getSegmentName() {
		return m_data.optString("segmentName", null);
	}

	public String getAdNetwork() {
		return m_data.optString("adNetwork", null);
	}

	public String getInstanceName() {
		return m_data.optString("instanceName", null);
	}

	public String getInstanceId() {
		return m_data.optString("instanceId", null);
	}

	public Double getRevenue() {
		return m_data.has("revenue") ? m_data.optDouble("revenue") : null;
	}

	public String getEncryptedCPM() {
		return m_data.optString("encryptedCPM", null);
	}

	@Override
	public String toString() {
		return m_data.toString();
	}
}
