/*
 * Receives a discovered resource's type and URI along with the user it belongs to.
 */
package com.jaltatia.clientservices.user;

public interface ResourceDiscoveryListener
{
	void onResourceDiscovered(User user, ResourceDiscoveryItemType resourceType, String resourceUri);
}
