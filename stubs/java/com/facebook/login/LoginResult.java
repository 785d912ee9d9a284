package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Stand-in for the Facebook SDK's LoginResult: the access token of a login and the permissions it
 * granted.
 */
public final class LoginResult {
	private final AccessToken m_accessToken;
	private final Set<String> m_recognizedGrantedPermissions;

	public LoginResult(AccessToken accessToken, Set<String> recognizedGrantedPermissions) {
		m_accessToken = accessToken;
		m_recognizedGrantedPermissions = recognizedGrantedPermissions;
	}

	@Override
	public String toString() {
		return "{LoginResult " + m_accessToken + " granted:" + m_recognizedGrantedPermissions + "}";
	}
}
