/*
 * Turns a base64 PKCS#12 bundle and its password into a private key and X.509 chain on a
 * background thread, then installs them into the client's certificate manager on the main thread.
 * setIdentityCredential starts GetCertificateAsyncTask: doInBackground decodes and loads the
 * keystore, and onPostExecute installs the result. A successful parse is also stored in a static
 * holder shared by every handler, so a handler built later applies it to its own client in the
 * constructor without getting the bundle again. clearIdentityCredential drops that holder and
 * deletes the chain from the client. The client is held only weakly, so if it has been collected,
 * installs and clears only log.
 */
package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64InputStream;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;
import com.jaltatia.clientservices.provider.certificate.CertificateStoreException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * This class deals with getting the client identity certificate and installing it to the client
 * It stores and retrieves the certificate between restarts to the client
 */
class DeskPhoneIdentityCredentialHandler {
    /**
     * Weak, so the handler does not keep the client alive; every get() may return null and each
     * user checks for that.
     */
    private final WeakReference<Client> clientReference;
    private final WeakReference<Context> contextReference;
    // holding statically in memory, so a newly created handler can restore the certificate
    // without requiring the phone app to send it again
    private static CertificateHolder certificateHolderPersisted = null;

    /**
     * Pairs the key with its chain so that both are stored and installed together; a holder is
     * only built when both are non-null.
     */
    private static class CertificateHolder {
        private final PrivateKey key;
        private final X509Certificate[] certificateChain;

        public CertificateHolder(PrivateKey key, X509Certificate[] certificateChain) {
            this.key = key;
            this.certificateChain = certificateChain;
        }
    }

    /**
     * Restores straight away, so a new client gets the last parsed credential; if nothing has been
     * parsed yet, or it was cleared, this does nothing.
     */
    DeskPhoneIdentityCredentialHandler(Context context, final Client client) {
        clientReference = new WeakReference<>(client);
        contextReference = new WeakReference<>(context);
        restoreClientIdentityCredential(client);
    }

    /**
     * Never throws: a null client or certificate manager logs a warning, and any failure while
     * installing is logged and swallowed, leaving the client without the credential.
     */
    private void restoreClientIdentityCredential(final Client client) {
        if (certificateHolderPersisted != null) {
            if (client != null && client.getCertificateManager() != null) {
                try {
                    client.getCertificateManager().setClientIdentityCertificateChain(certificateHolderPersisted.certificateChain, certificateHolderPersisted.key);
                    Log.d("restored client identity credentials");
                } catch (CertificateEncodingException e) {
                    Log.e("restoreClientIdentityCredential: certificate encoding exception cause=" + e.getCause(), e);
                } catch (InvalidKeyException e) {
                    Log.e("restoreClientIdentityCredential: invalid key exception", e);
                } catch (CertificateStoreException e) {
                    Log.e("restoreClientIdentityCredential: certificate store exception", e);
                } catch (Exception e) {
                    Log.e("restoreClientIdentityCredential: general exception", e);
                }
            } else {
                Log.w("could not restore client identity credentials as client/certificate manager are null");
            }
        }
    }

    /**
     * Null until a background parse succeeds, and null again after clearIdentityCredential.
     */
    public static CertificateHolder getCertificateHolderPersisted() {
        return certificateHolderPersisted;
    }

    /**
     * Installs client identity certificate to client
     */
    void setIdentityCredential(final String pkcs12Base64, final String keystorePassword) {
        Log.d("setting client identity certificate chain");
        // Returns at once; the parse and install happen later. AsyncTask.execute must be called
        // from the main thread. The task gets the same weak references, so it also copes with the
        // client being collected.
        new GetCertificateAsyncTask(contextReference, clientReference).execute(pkcs12Base64, keystorePassword);
    }

    void clearIdentityCredential() {
        // Cleared before the client checks, so a handler created later restores nothing even when
        // there was no client to delete from.
        certificateHolderPersisted = null;
        if (clientReference.get() == null) {
            Log.w("Client is null");
        } else if (clientReference.get().getCertificateManager().getClientIdentityCertificate() == null) {
            Log.i("Client identity certificate is not provisioned");
        } else {
            Log.d("deleting client identity certificate chain");
            try {
                // Any failure here is logged and swallowed, so callers cannot tell whether the
                // deletion succeeded.
                clientReference.get().getCertificateManager().deleteClientIdentityCertificateChain();
            } catch (CertificateStoreException e) {
                Log.e("clearIdentityCredential : Client identity certificate chain is empty", e);
            } catch (IllegalStateException e) {
                Log.e("clearIdentityCredential : IllegalStateException exception", e);
            } catch (Exception e) {
                Log.e("clearIdentityCredential: general exception", e);
            }
        }
    }


    /**
     * Takes String parameters (base64 bundle, password) and produces a CertificateHolder;
     * doInBackground runs on a worker thread and onPostExecute runs on the main thread with its
     * return value.
     */
    private static class GetCertificateAsyncTask extends AsyncTask<String, Void, CertificateHolder> {
        final WeakReference<Context> contextReference;
        final WeakReference<Client> clientReference;

        GetCertificateAsyncTask(WeakReference<Context> contextReference, WeakReference<Client> clientReference) {
            this.contextReference = contextReference;
            this.clientReference = clientReference;
        }

        @Override
        protected CertificateHolder doInBackground(String... params) {
            CertificateHolder result = null;
            // A wrong argument count yields a null result, which onPostExecute reports as a failed
            // extraction.
            if (params.length != 2) {
                Log.e("GetCertificateAsyncTask: exactly 2 parameters needed (pkcs12base64 and password)");
            } else {
                String pkcs12base64 = params[0];
                String password = params[1];

                PrivateKey key = null;
                X509Certificate[] certificateChain = null;
                try {
                    // The base64 text is turned into bytes and then decoded as a stream while the
                    // KeyStore reads it, so the decoded bundle is never held as a separate array.
                    ByteArrayInputStream bais = new ByteArrayInputStream(pkcs12base64.getBytes());
                    Base64InputStream in = new Base64InputStream(bais, Base64.DEFAULT);
                    KeyStore keyStore = KeyStore.getInstance("pkcs12");
                    // The same password checks the PKCS#12 file and later unlocks the key; a wrong
                    // password or corrupt data ends in one of the catches below, leaving key and
                    // chain null.
                    keyStore.load(in, password.toCharArray());

                    // it is assumed there is only one key pair in the keystore, get the alias, however if there is not one
                    // then still use an alias to try and load the certificate
                    Enumeration<String> enumeration = keyStore.aliases();
                    // Only the first alias is used; an empty store falls back to a fixed alias,
                    // which then finds no chain, so this path logs the warning below and produces
                    // no result.
                    String keystoreAlias = enumeration.hasMoreElements() ? enumeration.nextElement() : "vantage";
                    final Certificate[] certChain = keyStore.getCertificateChain(keystoreAlias);
                    if (certChain != null) {
                        // Turns the generic Certificate array into the X509Certificate array that
                        // the certificate manager takes.
                        certificateChain = Arrays.copyOf(certChain, certChain.length, X509Certificate[].class);
                        // getKey returns null when the alias holds no key, and the check below
                        // then discards the chain.
                        key = (PrivateKey) keyStore.getKey(keystoreAlias, password.toCharArray());
                    } else {
                        Log.w("Certificate chain from key store is null");
                    }
                } catch (KeyStoreException e) {
                    Log.e("DeskPhoneIdentityCredentialHandler: KeyStore Exception", e);
                } catch (CertificateException e) {
                    Log.e("DeskPhoneIdentityCredentialHandler: Certificate Exception", e);
                } catch (NoSuchAlgorithmException e) {
                    Log.e("DeskPhoneIdentityCredentialHandler: No Such Algorithm Exception", e);
                } catch (IOException e) {
                    Log.e("DeskPhoneIdentityCredentialHandler: IO Exception", e);
                } catch (UnrecoverableKeyException e) {
                    Log.e("DeskPhoneIdentityCredentialHandler: Unrecoverable Key Exception", e);
                }

                // Both parts are needed; a chain without a key is thrown away rather than
                // installed half-done.
                if (key != null && certificateChain != null) {
                    result = new CertificateHolder(key, certificateChain);
                    // Stored before the main-thread install runs, so a later handler restores this
                    // credential even if the install below fails.
                    certificateHolderPersisted = result;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(CertificateHolder certificateHolder) {
            Log.d("GetCertificateAsyncTask: onPostExecute - installing to client sdk store");
            // The client may have been collected while the task ran; if so, the parsed credential
            // is only kept in the static holder.
            if (clientReference.get() == null) {
                Log.e("client is null");
            } else {
                CertificateManager certificateManager = this.clientReference.get().getCertificateManager();
                // Null means the parse failed or the arguments were wrong.
                if (certificateHolder == null) {
                    Log.e("Identity Certificate could no be extracted");
                } else {
                    try {
                        // Failures are logged only; the static holder keeps the credential for the
                        // next handler.
                        certificateManager.setClientIdentityCertificateChain(certificateHolder.certificateChain, certificateHolder.key);
                    } catch (CertificateEncodingException e) {
                        Log.e("GetCertificateAsyncTask: certificate encoding exception cause=" + e.getCause(), e);
                    } catch (InvalidKeyException e) {
                        Log.e("GetCertificateAsyncTask: invalid key exception", e);
                    } catch (CertificateStoreException e) {
                        Log.e("GetCertificateAsyncTask: certificate store exception", e);
                    } catch (Exception e) {
                        Log.e("GetCertificateAsyncTask: general exception", e);
                    }
                }
            }
        }
    }
}
