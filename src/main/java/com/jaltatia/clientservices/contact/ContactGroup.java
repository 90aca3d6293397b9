/*
 * A named group of contacts. Renaming, adding and removing each have a Capability getter and an
 * operation that reports through a ContactGroupOperationCompletionHandler. Listeners registered
 * here hear of membership changes.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.common.Capability;

import java.util.Collection;

/**
 * A named group of contacts.
 */
public interface ContactGroup {

    String getName();

    Collection<Contact> getGroupMembers();

    Capability getAddContactCapability();

    Capability getRemoveContactCapability();

    Capability getRenameGroupCapability();

    void renameGroup(String groupName, ContactGroupOperationCompletionHandler completionHandler);

    /**
     * Takes a collection, so several contacts can change in one call.
     */
    void addContacts(Collection<Contact> add, ContactGroupOperationCompletionHandler completionHandler);

    void removeContacts(Collection<Contact> remove, ContactGroupOperationCompletionHandler completionHandler);

    void addContactGroupListener(ContactGroupListener contactGroupListener);

    void removeContactGroupListener(ContactGroupListener contactGroupListener);
}
