/*
 * A public class that declares no fields or methods.
 */
package com.jaltatia.clientservices.user;

public class OutboundSubscriptionConfiguration
{
}
