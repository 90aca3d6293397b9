package com.jaltatia.clientservices.downloadservice;

/**
 * Connection settings of a download; read by the native core.
 */
public class DownloadServiceConfiguration {
}
