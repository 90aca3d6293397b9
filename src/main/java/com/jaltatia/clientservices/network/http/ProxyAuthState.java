/*
 * Auth state that gives out fixed username and password credentials only once a ProxyAuthScheme
 * has been set, and a fixed scope in every case.
 */
package com.jaltatia.clientservices.network.http;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;

public class ProxyAuthState extends AuthState
{
	AuthScheme authScheme;
	boolean doHaveAuthHeader = false;
	
	@Override
	public Credentials getCredentials() {
		if(doHaveAuthHeader) {
			return new UsernamePasswordCredentials("user", "pass");
		}
		return null;
	}
	
	@Override
	public AuthScope getAuthScope() {
		return new AuthScope("www.mock.com", 80);
	}
	
	@Override
	public AuthScheme getAuthScheme() {
		return authScheme;
	}
	
	@Override
	public void setAuthScheme(AuthScheme authScheme) {
		this.authScheme = authScheme;
		if(authScheme instanceof ProxyAuthScheme) {
			// The flag is never cleared, so credentials stay available even if a different scheme
			// is set afterwards.
			doHaveAuthHeader = true;
		}
	}
	
}
