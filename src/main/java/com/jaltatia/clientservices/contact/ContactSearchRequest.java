package com.jaltatia.clientservices.contact;

/**
 * Provides search parameters for Contact Service search operation.
 */
public final class ContactSearchRequest
{

  /**
   * Constructor.
   *
   * @param nameSearchString Matched against the name of the enterprise User in the fetch request.
   * @param locationSearchString Matched against the Location of the enterprise User in the fetch request.
   * @param departmentSearchString Matched against the department of the enterprise User in the fetch request.
   * @param maxResults The maximum number of results to return across all chunks.
   * @param maxChunkSize The maximum number of results to be returned per chunk.
   */
  public ContactSearchRequest(String nameSearchString, String locationSearchString,
                              String departmentSearchString, int maxResults, int maxChunkSize)
  {
    // No validation is done: null strings, zero or negative counts, or a chunk size larger than
    // maxResults are all stored as given.
    this.mNameSearchString = nameSearchString;
    this.mLocationSearchString = locationSearchString;
    this.mDepartmentSearchString = departmentSearchString;
    this.mMaxResults = maxResults;
    this.mMaxChunkSize = maxChunkSize;
  }

  /**
   * Constructor using at most 50 results in chunks of 10.
   *
   * @param nameSearchString Matched against the name of the enterprise User in the fetch request.
   * @param locationSearchString Matched against the Location of the enterprise User in the fetch request.
   * @param departmentSearchString Matched against the department of the enterprise User in the fetch request.
   */
  public ContactSearchRequest(String nameSearchString, String locationSearchString,
                              String departmentSearchString)
  {
    // Defaults: at most 50 results, delivered 10 per chunk, so a full result set arrives in 5
    // chunks.
    this(nameSearchString, locationSearchString, departmentSearchString, 50, 10);
  }

  /**
   * Get the name search string for this request.
   *
   * @return The name search string.
   */
  public String getNameSearchString()
  {
    return this.mNameSearchString;
  }

  /**
   * Get the location search string for this request.
   *
   * @return The location search string.
   */
  public String getLocationSearchString()
  {
    return this.mLocationSearchString;
  }

  /**
   * Get the department search string for this request.
   *
   * @return the department search string.
   */
  public String getDepartmentSearchString()
  {
    return this.mDepartmentSearchString;
  }

  /**
   * Get the maximum number of results to return.
   *
   * @return The maximum number of results.
   */
  public int getMaxResults()
  {
    return this.mMaxResults;
  }

  /**
   * Get the maximum chunk size.
   *
   * @return The maximum chunk size.
   */
  public int getMaxChunkSize()
  {
    return this.mMaxChunkSize;
  }

  /**
   * All fields are final and set only in the constructor, so a request cannot change after
   * creation and can be shared between threads.
   */
  private final String mNameSearchString;

  private final String mLocationSearchString;

  private final String mDepartmentSearchString;

  /**
   * The total cap across all chunks; unlike maxChunkSize, it does not limit a single chunk.
   */
  private final int mMaxResults;

  private final int mMaxChunkSize;

}
