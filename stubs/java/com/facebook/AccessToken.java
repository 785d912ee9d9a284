package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: the session of the signed-in user. There is none
 * until an interactive login (LoginManager) makes one; logging out clears it. Kept for the
 * process's life.
 */
public final class AccessToken {
	private static volatile AccessToken s_current;

	private final String m_token;
	private final String m_userId;
	private final Set<String> m_permissions;

	public AccessToken(String accessToken, String userId, Collection<String> permissions) {
		m_token = accessToken;
		m_userId = userId;
		m_permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
	}

	public static AccessToken getCurrentAccessToken() {
		return s_current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		s_current = accessToken;
	}

	public String getUserId() {
		return m_userId;
	}

	@Override
	public String toString() {
		return "{AccessToken user:" + m_userId + " permissions:" + m_permissions + "}";
	}
}
