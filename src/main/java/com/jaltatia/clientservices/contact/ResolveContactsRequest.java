/*
 * Bundles the inputs of ContactService.resolveContacts: a list pairing each watcher with its
 * search string, plus one scope and one location shared by every pair. Values are set once in the
 * constructor and only read afterward.
 */
package com.jaltatia.clientservices.contact;

import android.util.Pair;

import com.jaltatia.clientservices.common.DataRetrievalWatcher;

import java.util.List;

/**
 * Searches of a resolve-contacts request: each watcher receives the contacts resolved for its
 * search string.
 */
public final class ResolveContactsRequest
{
  /**
   * Each Pair is (watcher, search string), read through Pair.first and Pair.second.
   */
  private final List<Pair<DataRetrievalWatcher<Contact>, String>> mSearches;
  private final ResolveContactsScopeType mScopeType;
  private final ContactSearchLocationType mLocationType;

  public ResolveContactsRequest(List<Pair<DataRetrievalWatcher<Contact>, String>> searches,
                                ResolveContactsScopeType scopeType, ContactSearchLocationType locationType)
  {
    // Stores the caller's list itself, not a copy; getSearches returns that same list.
    mSearches = searches;
    mScopeType = scopeType;
    mLocationType = locationType;
  }

  public List<Pair<DataRetrievalWatcher<Contact>, String>> getSearches()
  {
    return mSearches;
  }

  public ResolveContactsScopeType getScopeType()
  {
    return mScopeType;
  }

  public ContactSearchLocationType getLocationType()
  {
    return mLocationType;
  }
}
