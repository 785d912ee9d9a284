package com.ironsource.mediationsdk;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ironSource SDK's IronSourceSegment: a user segment with a name and up to five
 * custom parameters (further ones are dropped, as the SDK does).
 */
public class IronSourceSegment {
	private static final int MAX_CUSTOMS = 5;
	String m_segment_name;
	final Map<String, String> m_customs = new LinkedHashMap<>();

	public void setSegmentName(String segmentName) {
		m_segment_name = segmentName;
	}

	public void setCustom(String key, String value) {
		if (m_customs.size() >= MAX_CUSTOMS && !m_customs.containsKey(key)) {
			Log.w("IronSource", "setCustom: more than " + MAX_CUSTOMS + " custom parameters, " + key + " dropped");
			return;
		}
		m_customs.put(key, value);
	}

	@Override
	public String toString() {
		return "segmentName=" + m_segment_name + " customs=" + m_customs;
	}
}
