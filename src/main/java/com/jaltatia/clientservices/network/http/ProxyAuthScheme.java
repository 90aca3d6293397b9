/*
 * Answers proxy authentication with a preset header: authenticate returns whatever setAuthHeader
 * last stored, ignoring the credentials and request, and returns null before any header is set.
 * Challenges are ignored and isComplete always reports false, so setAuthHeader must be called
 * before the scheme is used.
 */
package com.jaltatia.clientservices.network.http;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.MalformedChallengeException;

public class ProxyAuthScheme implements AuthScheme {

	@Override
	public Header authenticate(Credentials credentials, HttpRequest request)
			throws AuthenticationException {
		return authHeader;
	}

	@Override
	public String getParameter(String name) {
		return null;
	}

	@Override
	public String getRealm() {
		return null;
	}

	@Override
	public String getSchemeName() {
		return null;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public boolean isConnectionBased() {
		return false;
	}

	@Override
	public void processChallenge(Header header)
			throws MalformedChallengeException {
	}
	
	public void setAuthHeader(Header authHeader) {
		this.authHeader = authHeader;
	}
	
	Header authHeader;
}
