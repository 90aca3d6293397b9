package com.jaltatia.clientservices.downloadservice;

/**
 * Optional request parameters of a download; read by the native core.
 */
public class DownloadOptionalParameters {
}
