package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

/**
 * Stand-in for the ironSource SDK's ImpressionData: the data of one shown ad, kept as the SDK's
 * JSON (keys adUnit, adNetwork, instanceName, revenue, ...).
 */
public class ImpressionData {
	private final JSONObject m_data;

	public ImpressionData(JSONObject data) {
		m_data = data;
	}

	public JSONObject getAllData() {
		return m_data;
	}

	public String getAdUnit() {
		return m_data.optString("adUnit", null);
	}

	public String getAdNetwork() {
		return m_data.optString("adNetwork", null);
	}

	public String getInstanceName() {
		return m_data.optString("instanceName", null);
	}

	public Double getRevenue() {
		return m_data.has("revenue") ? m_data.optDouble("revenue") : null;
	}

	@Override
	public String toString() {
		return m_data.toString();
	}
}
