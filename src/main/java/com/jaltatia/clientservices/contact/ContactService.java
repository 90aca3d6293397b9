/*
 * Declares every contact operation a client uses: listing, searching and resolving contacts and
 * terminals, creating, editing and deleting contacts and groups, and reading capabilities and
 * limits. Retrievals return nothing and hand results to a DataRetrievalWatcher, while changes
 * report through a completion handler with onSuccess and onError. State and load events go to the
 * ContactServiceListeners registered with addListener.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Retrieves, searches, creates, changes and deletes contacts and contact groups.
 */
public interface ContactService {

    void addListener(ContactServiceListener contactServiceListener);

    void removeListener(ContactServiceListener contactServiceListener);

    boolean isServiceAvailable();

    List<ContactSourceType> getOnlineContactProviderSourceTypes();

    void getContacts(DataRetrievalWatcher<Contact> watcher, ContactSourceType sourceType);

    void searchContacts(DataRetrievalWatcher<Contact> watcher, String searchString, ContactSearchScopeType scopeType,
                        ContactSearchLocationType locationType, int maxMatchedContacts, int maxMatchedContactsPerChunk);

    /**
     * This overload takes the search settings bundled in one ContactSearchRequest instead of as
     * separate arguments.
     */
    void searchContacts(DataRetrievalWatcher<Contact> watcher, ContactSearchRequest request);

    /**
     * Takes only a watcher and a new string, so scope, location and limits are not passed again.
     */
    void changeSearchContactsRequest(DataRetrievalWatcher<Contact> watcher, String searchString);

    /**
     * Synchronous, unlike searchContacts: matches come back in the return value, not through a
     * watcher.
     */
    MatchedContactsWithMatchLevel searchCachedContacts(String searchString, ContactSearchScopeType scopeType);

    void searchTerminals(DataRetrievalWatcher<Terminal> watcher, SearchTerminalsRequest request);

    void resolveContacts(ResolveContactsRequest request);

    void getContactGroups(DataRetrievalWatcher<ContactGroup> watcher);

    Capability getAddContactCapability();

    Capability getNetworkSearchContactCapability();

    Capability getResolveEnterpriseContactsCapability();

    Capability getNetworkSearchTerminalCapability();

    Capability getNetworkContactSearchByNameCapability();

    Capability getNetworkContactSearchByLocationCapability();

    Capability getNetworkContactSearchByDepartmentCapability();

    Capability getFavoriteContactsCapability();

    Capability getCreateContactGroupCapability();

    Capability getDeleteContactGroupCapability();

    long getMaxContactGroupNameLength();

    long getMaxNumberOfContactGroups();

    long getMaxNumberOfContactsPerGroup();

    boolean isContactGroupsSupported();

    boolean isExtendedContactDetailsAvailable();

    boolean isExtendedContactDetailsAvailableForContact(BaseContact contact);

    Set<ContactPhoneNumberType> getSupportedPhoneNumberTypes();

    Contact getMatchingContactForDirectoryContact(Contact contact);

    ContactLimits getContactLimits();

    /**
     * Both factories give an EditableContact; changes are made on its fields, then it is passed to
     * addContact or updateContact.
     */
    EditableContact createEditableContact();

    EditableContact createEditableContactFromContact(Contact contact);

    void addContact(EditableContact contact, AddContactCompletionHandler completionHandler);

    /**
     * On success UpdateContactCompletionHandler receives a Contact, and on failure a ContactError.
     */
    void updateContact(EditableContact contact, UpdateContactCompletionHandler completionHandler);

    void deleteContact(Contact contact, ContactCompletionHandler completionHandler);

    void getSelfContact(GetSelfContactCompletionHandler completionHandler);

    /**
     * CreateContactGroupCompletionHandler hands back the new ContactGroup on success, or a
     * ContactError.
     */
    void createContactGroup(String contactGroupName, Collection<Contact> contacts, CreateContactGroupCompletionHandler completionHandler);

    void deleteContactGroup(ContactGroup contactGroup, ContactCompletionHandler completionHandler);
}
