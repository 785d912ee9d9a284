package com.ironsource.mediationsdk.impressionData;

/**
 * Stand-in for the ironSource SDK's ImpressionDataListener: told of each recorded impression.
 */
public interface ImpressionDataListener {
	void onImpressionSuccess(ImpressionData impressionData);
}
