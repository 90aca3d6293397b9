/*
 * Contact operations are exposed here as a Java front over a native contact service, and native
 * events are relayed to registered listeners. Public request methods turn each caller's
 * DataRetrievalWatcher into its DataRetrieval through a native lookup, reset it, and hand it to a
 * native method that delivers results through that retrieval. Capability and limit getters check
 * that a native peer exists (mNativeStorage is nonzero) and then ask native code. The private
 * on... methods are called from native code and fan each event out to every listener in
 * mListeners. The static initializer runs nativeInit before any instance is used, and dispose or
 * finalize release the native peer.
 */
package com.jaltatia.clientservices.contact;

import android.util.Pair;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implements Disposable so that the native peer can be released explicitly, rather than only when
 * finalize runs.
 */
class ContactServiceImpl implements ContactService, Disposable {

  private static final String TAG = ContactService.class.getSimpleName();
  /**
   * Message for IllegalStateException, thrown by methods that must not reach native code without a
   * native peer.
   */
  private static final String INVALID_STATE_OF_SERVICE = "Invalid state of java " + TAG + ". Native object is destroyed.";

  /**
   * Native peer handle, where zero means no peer. No Java method here assigns it;
   * hasNativeContactService only reads it.
   */
  private long mNativeStorage = 0;
  /**
   * Copy-on-write set: each notification loop iterates a snapshot, so a listener may add or remove
   * listeners during a callback without a ConcurrentModificationException. Adding the same
   * listener twice keeps one entry, so it is notified once per event.
   */
  private final CopyOnWriteArraySet<ContactServiceListener> mListeners = new CopyOnWriteArraySet<>();

  static {
    // Runs once when the class is loaded, so native setup is done before any instance or native
    // method of this class is used.
    nativeInit();
  }

  private boolean hasNativeContactService() {
    return mNativeStorage != 0;
  }

  @Override
  public void addListener(ContactServiceListener contactServiceListener) {
    // Changes to the set take effect from the next event. A loop that is already running keeps
    // notifying its own snapshot.
    mListeners.add(contactServiceListener);
  }

  @Override
  public void removeListener(ContactServiceListener contactServiceListener) {
    mListeners.remove(contactServiceListener);
  }

  @Override
  public void getContacts(DataRetrievalWatcher<Contact> watcher, ContactSourceType sourceType) {
    if (watcher == null) {
      throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
    }

    // The native lookup returns the DataRetrieval bound to this watcher. It is used raw so that it
    // can be passed to the typed native getContacts.
    DataRetrieval dr = getDataRetrievalFromWatcher(watcher);
    // The retrieval is reset before the new request is started on it. Unlike the capability
    // getters, this path does not check for a native peer.
    dr.reInitialize();
    getContacts(dr, sourceType);
  }

  @Override
  public void searchContacts(
      DataRetrievalWatcher<Contact> watcher,
      String searchString,
      ContactSearchScopeType scopeType,
      ContactSearchLocationType locationType,
      int maxMatchedContacts,
      int maxMatchedContactsPerChunk) {
    if (watcher == null) {
      throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
    }

    DataRetrieval dr = getDataRetrievalFromWatcher(watcher);
    dr.reInitialize();
    searchContacts(
        dr,
        searchString,
        scopeType,
        locationType,
        maxMatchedContacts,
        maxMatchedContactsPerChunk);
  }

  @Override
  public void changeSearchContactsRequest(DataRetrievalWatcher<Contact> watcher, String searchString) {
    if (watcher == null) {
      throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
    }

    // Only changes the search string of the retrieval bound to the watcher. There is no
    // reInitialize here, unlike searchContacts, so the retrieval is not reset.
    changeSearchContactsRequest((DataRetrieval) getDataRetrievalFromWatcher(watcher), searchString);
  }

  @Override
  public Capability getResolveEnterpriseContactsCapability() {
    // Each capability getter below follows the same rule: with no native peer it throws
    // IllegalStateException, and otherwise the result comes entirely from the matching native
    // call.
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    return nativeGetResolveEnterpriseContactCapability();
  }

  @Override
  public Capability getNetworkSearchTerminalCapability() {
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    return nativeGetNetworkSearchTerminalCapability();
  }

  @Override
  public Capability getNetworkContactSearchByNameCapability() {
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    return nativeGetNetworkContactSearchByNameCapability();
  }

  @Override
  public Capability getNetworkContactSearchByLocationCapability() {
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    return nativeGetNetworkContactSearchByLocationCapability();
  }

  @Override
  public Capability getNetworkContactSearchByDepartmentCapability() {
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    return nativeGetNetworkContactSearchByDepartmentCapability();
  }

  @Override
  public Capability getFavoriteContactsCapability() {
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    return nativeGetFavoriteContactsCapability();
  }

  @Override
  public Capability getCreateContactGroupCapability() {
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    return nativeGetCreateContactGroupCapability();
  }

  @Override
  public Capability getDeleteContactGroupCapability() {
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    return nativeGetDeleteContactGroupCapability();
  }

  @Override
  public long getMaxContactGroupNameLength() {
    // These three limit getters call native code directly, with no hasNativeContactService check
    // and no fallback value.
    return nativeGetMaxContactGroupNameLength();
  }

  @Override
  public long getMaxNumberOfContactGroups() {
    return nativeGetMaxNumberOfContactGroups();
  }

  @Override
  public long getMaxNumberOfContactsPerGroup() {
    return nativeGetMaxNumberOfContactsPerGroup();
  }

  @Override
  public boolean isContactGroupsSupported() {
    // Unlike the capability getters, the boolean queries return false when there is no native peer
    // and do not throw.
    if (hasNativeContactService()) {
      return nativeIsContactGroupsSupported();
    }
    return false;
  }

  @Override
  public boolean isExtendedContactDetailsAvailable() {
    if (hasNativeContactService()) {
      return nativeIsExtendedContactDetailsAvailable();
    }
    return false;
  }

  @Override
  public boolean isExtendedContactDetailsAvailableForContact(BaseContact contact) {
    if (hasNativeContactService()) {
      return nativeIsExtendedContactDetailsAvailableForContact(contact);
    }
    return false;
  }

  @Override
  public Set<ContactPhoneNumberType> getSupportedPhoneNumberTypes() {
    // Starts as an empty EnumSet, so with no native peer the caller gets an empty set, not null
    // and not an exception.
    Set<ContactPhoneNumberType> supportedAlternatePhoneTypes = EnumSet.noneOf(ContactPhoneNumberType.class);;

    if (hasNativeContactService()) {
      // With a native peer, the native result replaces the empty set as it is.
      supportedAlternatePhoneTypes = nativeGetSupportedPhoneNumberTypes();
    }

    return supportedAlternatePhoneTypes;
  }

  @Override
  public Contact getMatchingContactForDirectoryContact(Contact contact) {
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    return nativeGetMatchingContactForDirectoryContact(contact);
  }

  @Override
  public ContactLimits getContactLimits() {
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    return nativeGetContactLimits();
  }

  @Override
  public void resolveContacts(ResolveContactsRequest request) {
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    // Each (watcher, search string) pair becomes a (DataRetrieval, search string) pair, in the
    // order the request lists them. For example, two watchers with "ann" and "bob" produce a
    // two-element list in that order. An empty request yields an empty list, which is still passed
    // to native. These retrievals are not reInitialized.
    List<Pair<DataRetrieval<Contact>, String>> searchList = new ArrayList<>();
    for (Pair<DataRetrievalWatcher<Contact>, String> pair : request.getSearches()) {
      // Raw Pair constructor: the lookup returns DataRetrieval<?>, so the pair is built without
      // type arguments to fit the list's element type.
      searchList.add(new Pair(getDataRetrievalFromWatcher(pair.first), pair.second));
    }
    nativeResolveContacts(searchList, request.getScopeType(), request.getLocationType());
  }

  @Override
  public void searchTerminals(DataRetrievalWatcher<Terminal> watcher, SearchTerminalsRequest request) {
    // The state check comes before the argument check, so with no native peer even a null watcher
    // causes IllegalStateException, not IllegalArgumentException.
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    if (watcher == null) {
      throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
    }

    DataRetrieval dr = getDataRetrievalFromWatcher(watcher);
    dr.reInitialize();

    // The request's search string, result limit and chunk size are unpacked here. The native
    // method gets plain values, not the request object.
    nativeSearchTerminals(dr, request.getSearchString(), request.getMaxResults(), request.getMaxChunkSize());
  }

  @Override
  public void searchContacts(DataRetrievalWatcher<Contact> watcher, ContactSearchRequest request) {
    // Same order as searchTerminals: the state check comes first, then the watcher check, then the
    // reset of the retrieval.
    if (!hasNativeContactService()) {
      throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
    }
    if (watcher == null) {
      throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
    }

    DataRetrieval dr = getDataRetrievalFromWatcher(watcher);
    dr.reInitialize();
    // Unlike the older searchContacts overload, the whole request object is passed to native code
    // unchanged.
    nativeSearchContactsExtended(dr, request);
  }

  @Override
  public void getContactGroups(DataRetrievalWatcher<ContactGroup> watcher) {
    // Like getContacts, there is no native-peer check before the native call, only the null check
    // on the watcher.
    if (watcher == null) {
      throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
    }
    DataRetrieval dr = getDataRetrievalFromWatcher(watcher);
    dr.reInitialize();
    nativeGetContactGroups(dr);
  }

  //BEGINNING OF SECTION WHICH IS INVOKED BY NATIVE====================================================================================================

  private void onContactServiceOnlineProviderListChanged() {
    // Native callback: tells every listener in the snapshot that the available provider list
    // changed. If a listener throws, the loop stops, so later listeners miss that event.
    for (Iterator<ContactServiceListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
      ContactServiceListener contactServiceListener = iterator.next();
      contactServiceListener.onContactServiceAvailableProviderListChanged();
    }
  }

  private void onContactServiceCapabilitiesChanged() {
    for (Iterator<ContactServiceListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
      ContactServiceListener contactServiceListener = iterator.next();
      contactServiceListener.onContactServiceCapabilitiesChanged();
    }
  }

  /**
   * Passes this service to each listener so it can call back into it. The Unavailable variant
   * below does the same.
   */
  private void onContactServiceAvailable() {
    for (Iterator<ContactServiceListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
      ContactServiceListener contactServiceListener = iterator.next();
      contactServiceListener.onContactServiceAvailable(this);
    }
  }

  private void onContactServiceUnavailable() {
    for (Iterator<ContactServiceListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
      ContactServiceListener contactServiceListener = iterator.next();
      contactServiceListener.onContactServiceUnavailable(this);
    }
  }

  /**
   * Forwards the failing source type and error unchanged to each listener.
   */
  private void onContactServiceProviderFailed(ContactSourceType contactSourceType, ContactError contactError) {
    for (Iterator<ContactServiceListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
      ContactServiceListener contactServiceListener = iterator.next();
      contactServiceListener.onContactServiceProviderFailed(this, contactSourceType, contactError);
    }
  }

  /**
   * maxResultsReached is passed through from native code as it is, telling listeners whether
   * loading stopped at a result limit.
   */
  private void onContactServiceLoadingComplete(ContactSourceType sourceType, boolean maxResultsReached) {
    for (Iterator<ContactServiceListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
      ContactServiceListener contactServiceListener = iterator.next();
      contactServiceListener.onContactServiceLoadingComplete(this, sourceType, maxResultsReached);
    }
  }

  /**
   * Same fan-out as loading-complete, plus the error that caused the failure.
   */
  private void onContactServiceLoadingFailed(ContactSourceType sourceType, boolean maxResultsReached, ContactError contactError) {
    for (Iterator<ContactServiceListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
      ContactServiceListener contactServiceListener = iterator.next();
      contactServiceListener.onContactServiceLoadingFailed(this, sourceType, maxResultsReached, contactError);
    }
  }

  /**
   * Group-loading failures use their own listener method, separate from contact-loading failures.
   */
  private void onContactGroupsLoadingFailed(ContactSourceType contactSourceType, ContactError contactError) {
    for (Iterator<ContactServiceListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
      ContactServiceListener contactServiceListener = iterator.next();
      contactServiceListener.onContactGroupsLoadingFailed(this, contactSourceType, contactError);
    }
  }

  //END OF SECTION WHICH IS INVOKED BY NATIVE

  /**********************************************************
   *                       DISPOSABLE                       *
   **********************************************************/

  @Override
  public void dispose() {
    // Guarded so that disposing with no native peer does not call nativeDelete.
    if (hasNativeContactService()) {
      nativeDelete();
    }
  }

  /**********************************************************
   *                     OBJECT OVERRIDES                   *
   **********************************************************/

  @Override
  protected void finalize() throws Throwable {
    // Releases the native peer through the same path as explicit dispose, then lets Object
    // finalization run.
    dispose();
    super.finalize();
  }


  /**********************************************************
   *                     NATIVE CODE PART                   *
   **********************************************************/

  private native DataRetrieval<Contact> createDataRetrieval();

  /**
   * Maps a caller's watcher to its DataRetrieval. Every watcher-taking method above depends on it.
   */
  private native DataRetrieval<?> getDataRetrievalFromWatcher(DataRetrievalWatcher watcher);

  /**
   * Takes the DataRetrieval that the public changeSearchContactsRequest obtains from the caller's
   * watcher.
   */
  private native void changeSearchContactsRequest(DataRetrieval<Contact> requestDataRetrieval, String searchString);

  @Override
  public native Capability getAddContactCapability();

  @Override
  public native Capability getNetworkSearchContactCapability();

  private native Capability nativeGetNetworkSearchTerminalCapability();

  private native Capability nativeGetResolveEnterpriseContactCapability();

  private native Capability nativeGetNetworkContactSearchByNameCapability();

  private native Capability nativeGetNetworkContactSearchByLocationCapability();

  private native Capability nativeGetNetworkContactSearchByDepartmentCapability();

  private native Capability nativeGetFavoriteContactsCapability();

  /**
   * Public, unlike the other native helpers, though within this class it is only reached through
   * the guarded isContactGroupsSupported.
   */
  public native boolean nativeIsContactGroupsSupported();

  private native boolean nativeIsExtendedContactDetailsAvailable();

  private native boolean nativeIsExtendedContactDetailsAvailableForContact(BaseContact contact);

  private native Set<ContactPhoneNumberType> nativeGetSupportedPhoneNumberTypes();

  private native Capability nativeGetCreateContactGroupCapability();

  private native Capability nativeGetDeleteContactGroupCapability();

  private native long nativeGetMaxContactGroupNameLength();

  private native long nativeGetMaxNumberOfContactGroups();

  private native long nativeGetMaxNumberOfContactsPerGroup();

  private native void searchContacts(DataRetrieval<Contact> requestDataRetrieval,
                                     String searchString,
                                     ContactSearchScopeType scopeType,
                                     ContactSearchLocationType locationType,
                                     int maxMatchedContacts,
                                     int maxMatchedContactsPerChunk);

  private native void getContacts(DataRetrieval<Contact> requestDataRetrieval, ContactSourceType srType);

  private native Contact nativeGetMatchingContactForDirectoryContact(Contact directoryContact);

  private native ContactLimits nativeGetContactLimits();

  /**
   * Receives the list built in resolveContacts, along with the request's scope and location.
   */
  private native void nativeResolveContacts(List<Pair<DataRetrieval<Contact>, String>> searchList, ResolveContactsScopeType scopeType, ContactSearchLocationType locationType);

  private native void nativeSearchTerminals(DataRetrieval<Terminal> dataRetrieval, String search, int maxMatches, int maxNumberPerChunk);

  /**
   * Static, so it can run from the static initializer before any instance exists.
   */
  private static native void nativeInit();

  /**
   * Called only from dispose, and only when a native peer exists.
   */
  private native void nativeDelete();

  private native void nativeSearchContactsExtended(DataRetrieval<Contact> dataRetrieval, ContactSearchRequest request);

  private native void nativeGetContactGroups(DataRetrieval<ContactGroup> dataRetrieval);

  /**
   * The editing, group and self-contact methods from here on are declared straight as native
   * overrides. They have no Java-side argument or state checks.
   */
  @Override
  public native EditableContact createEditableContact();

  @Override
  public native EditableContact createEditableContactFromContact(Contact contact);

  @Override
  public native void updateContact(EditableContact contact, UpdateContactCompletionHandler completionHandler);

  @Override
  public native void addContact(EditableContact contact, AddContactCompletionHandler completionHandler);

  @Override
  public native void deleteContact(Contact contact, ContactCompletionHandler completionHandler);

  @Override
  public native boolean isServiceAvailable();

  @Override
  public native void getSelfContact(GetSelfContactCompletionHandler completionHandler);

  @Override
  public native MatchedContactsWithMatchLevel searchCachedContacts(String searchString, ContactSearchScopeType scopeType);

  @Override
  public native List<ContactSourceType> getOnlineContactProviderSourceTypes();

  @Override
  public native void createContactGroup(String contactGroupName, Collection<Contact> contacts, CreateContactGroupCompletionHandler completionHandler);

  @Override
  public native void deleteContactGroup(ContactGroup contactGroup, ContactCompletionHandler completionHandler);
}
