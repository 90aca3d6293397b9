package com.jaltatia.clientservices.provider.http;

/**
 * HTTP client settings of the HTTP provider.
 */
public class HTTPClientConfiguration
{
}
