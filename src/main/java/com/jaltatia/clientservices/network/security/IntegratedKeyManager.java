/*
 * Supplies the TLS client identity from a CertificateManager. Every alias method answers the empty
 * string. The chain and private-key lookups ignore the alias and fetch the manager's client
 * identity. When either lookup returns null and an IdentityHandler was given, the handler is told
 * that an identity was requested but was absent.
 */
package com.jaltatia.clientservices.network.security;

import com.jaltatia.clientservices.network.util.IdentityHandler;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

public class IntegratedKeyManager implements X509KeyManager {
	
	public IntegratedKeyManager(CertificateManager certificateManager) {
		mCertificateManager = certificateManager;
	}	
	
	public IntegratedKeyManager(CertificateManager certificateManager, IdentityHandler identityHandler) {
		// With only the one-argument constructor, identityHandler stays null and missing
		// identities are not reported.
		this(certificateManager);
		this.identityHandler = identityHandler;
	}
	
	@Override
	public String chooseClientAlias(String[] keyTypes, Principal[] issuers,
			Socket socket) {
		return "";
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		return "";
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		X509Certificate[] chain = mCertificateManager.getClientIdentityCertificateChain();
		if(chain == null && identityHandler != null) {
			identityHandler.setIdentityCertWasRequestedAndNull(true);
		}
		return chain;
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		// A single empty alias, matching chooseClientAlias; getCertificateChain and getPrivateKey
		// then receive "" but do not use it.
		return new String[] {""};
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {

		PrivateKey pk = mCertificateManager.getClientPrivateKey();
		if(pk == null && identityHandler != null) {
			identityHandler.setIdentityCertWasRequestedAndNull(true);
		}
		return pk;
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return new String[] {""};
	}

	CertificateManager mCertificateManager;
    IdentityHandler identityHandler = null;
}
