package com.ironsource.mediationsdk.model;

/**
 * Stand-in for the ironSource SDK's Placement: a rewarded video placement with its reward name and
 * amount.
 */
public class Placement {
	private final String m_placement_name;
	private final String m_reward_name;
	private final int m_reward_amount;

	public Placement(String placementName, String rewardName, int rewardAmount) {
		m_placement_name = placementName;
		m_reward_name = rewardName;
		m_reward_amount = rewardAmount;
	}

	public String getPlacementName() {
		return m_placement_name;
	}

	public String getRewardName() {
		return m_reward_name;
	}

	public int getRewardAmount() {
		return m_reward_amount;
	}

	@Override
	public String toString() {
		return "placement name: " + m_placement_name + ", reward name: " + m_reward_name + ", reward amount: " + m_reward_amount;
	}
}
