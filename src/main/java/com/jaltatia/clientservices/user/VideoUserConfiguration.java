/*
 * A public class with no declared fields or methods.
 */
package com.jaltatia.clientservices.user;

public class VideoUserConfiguration
{
}
