/*
 * Holds an outgoing HTTP request: the parsed URI, the method, the headers, an optional login, the
 * body stream and a timeout. Callers fill it through addHeader and the setters. toString gives a
 * log view that leaves out Authorization and Cookie headers.
 */
package com.jaltatia.clientservices.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

class Request {
	/**
	 * Type of HTTP request.
	 */
	static enum RequestType {
		GET, POST, PUT, DELETE, OPTIONS, HEAD, TRACE
	};

	Request(String uri, String method) throws URISyntaxException {
		headers = new HashMap<String, String>();
		this.uri = new URI(uri);
		// The method name is upper-cased before lookup, so "post" becomes POST; a name outside
		// RequestType throws IllegalArgumentException, and an invalid uri throws
		// URISyntaxException.
		this.method = RequestType.valueOf(method.toUpperCase());
	}

	Request(String uri, String method, String login, String password)
			throws URISyntaxException {
		headers = new HashMap<String, String>();
		this.uri = new URI(uri);
		this.method = RequestType.valueOf(method.toUpperCase());
		this.username = login;
		this.password = password;
	}

	URI getUri() {
		return uri;
	}

	RequestType getMethod() {
		return method;
	}

	void addHeader(String key, String value) {
		// Keys are compared case-sensitively, adding an existing key replaces its value, and
		// iteration order is not fixed.
		headers.put(key, value);
	}

	Map<String, String> getHeaders() {
		// Returns the live map, so changes made by the caller change this request's headers.
		return headers;
	}

	String getUsername() {
		return username;
	}

	String getPassword() {
		return password;
	}

	int getTimeout() {
		return timeout;
	}

	void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	InputStream getInputStream() {
		return inputStream;
	}

	void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		int dataSize = 0;
		try {
			// The stream's available() result is printed as the size; with no stream, or when
			// available() throws, 0 is printed.
			dataSize = inputStream != null ? inputStream.available() : 0;
		} catch (IOException e) {
			// size unknown, report 0
		}
		sb.append("Request{");
		sb.append("\nmethod=").append(method).append(", uri=").append(uri)
				.append(", dataSize=").append(dataSize);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			// Matching ignores case, so a header named "cookie" is skipped as well.
			if (header.getKey().equalsIgnoreCase("Authorization") ||
				header.getKey().equalsIgnoreCase("Cookie")) {
				continue;
			}
			sb.append("\n").append(header.getKey()).append(", ")
					.append(header.getValue());
		}
		sb.append('}');
		return sb.toString();
	}

	private RequestType method;
	private URI uri;
	private Map<String, String> headers;
	private String username;
	private String password;
	private InputStream inputStream;
	private int timeout;
}
