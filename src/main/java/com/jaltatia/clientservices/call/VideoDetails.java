package com.jaltatia.clientservices.call;

/**
 * Details of one video channel of a call; filled by native code.
 */
public class VideoDetails {
}
