package com.jaltatia.clientservices.media;

/**
 * Type of a CPU usage threshold; crosses to native code as its ordinal.
 */
public enum CPUThresholdType
{
}
