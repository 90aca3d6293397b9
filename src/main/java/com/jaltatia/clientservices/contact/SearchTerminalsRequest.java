package com.jaltatia.clientservices.contact;

/**
 * The terminal search request has the following attributes:
 * <ul>
 * <li> String searchString - the string to search for </li>
 * <li> int maxResults - maximum number of search results </li>
 * <li> int maxChunkSize - maximum portion size of the search results </li>
 * </ul>
 */
public class SearchTerminalsRequest
{
  /** search string */
  private String mSearchString;

   /** The maximum number of search results */
  private int mMaxResults;

   /** The maximum portion size that is sent to the registered search result listener */
  private int mMaxChunkSize;

  /**
   * Values are stored as given; no range or null checks are made here.
   */
  public SearchTerminalsRequest(String searchString, int maxResults, int maxChunkSize){
    mSearchString = searchString;
    mMaxResults = maxResults;
    mMaxChunkSize = maxChunkSize;
  }

  /**
   * Returns search string from the request.
   */
  public String getSearchString() {

    return mSearchString;
  }

  /**
   * Returns max number of search results from the request.
   */
  public int getMaxResults() {

    return mMaxResults;
  }

  /**
   * Returns the maximum portion size that is sent to the
   * registered search result listener from the request.
   */
  public int getMaxChunkSize() {

    // Bounds how many results are delivered to the listener at a time, as opposed to the total
    // bound from getMaxResults.
    return mMaxChunkSize;
  }

}
