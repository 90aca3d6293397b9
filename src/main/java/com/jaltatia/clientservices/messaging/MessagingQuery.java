package com.jaltatia.clientservices.messaging;

/**
 * <p>Provides information about properties related to a search.</p>
 */
public class MessagingQuery {
    /**
     * The fields have no initializers, so an unset query and date are null and numResults is 0
     * until set.
     */
    private String mQuery; ///< The text to search for
    /**
     * Kept as a string in ISO 8601 form; the setter does not parse or check the format.
     */
    private String mDateAfter; ///< find messages after this date in ISO 8601 date format, e.g. 2016-06-01T14:27:10Z

    private boolean mSearchParticipants; ///< search contacts/receipents in the conversations
    private boolean mSearchSubject; ///< search subject in the conversations
    private boolean mSearchBody; ///< search body in the messages
    /**
     * Page size for one response; the setter accepts any int, including 0 or negative values.
     */
    private int mNumResults; ///< number of messages to be found in one page of search response

    /**
     * Returns the query string.
     *
     * @return
     */
    public String getQuery() {
        return mQuery;
    }

    /**
     * Returns the date from which the query should be considered.
     *
     * @return
     */
    public String getDateAfter() {
        return mDateAfter;
    }

    /**
     * Returns the value of search participants.
     *
     * @return
     */
    public boolean isSearchParticipants() {
        return mSearchParticipants;
    }


    /**
     * Returns the value of the search subject.
     *
     * @return
     */
    public boolean isSearchSubject() {
        return mSearchSubject;
    }

    /**
     * Returns the value of the search body.
     *
     * @return
     */
    public boolean isSearchBody() {
        return mSearchBody;
    }

    /**
     * Returns the number of search results expected.
     *
     * @return
     */
    public int getNumResults() {
        return mNumResults;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Two queries are equal when all six fields match, and strings are compared by value with
        // null equal only to null.
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance is never
        // equal to a MessagingQuery.
        if (o == null || getClass() != o.getClass()) return false;

        MessagingQuery that = (MessagingQuery) o;

        if (mSearchParticipants != that.mSearchParticipants) return false;
        if (mSearchSubject != that.mSearchSubject) return false;
        if (mSearchBody != that.mSearchBody) return false;
        if (mNumResults != that.mNumResults) return false;
        if (mQuery != null ? !mQuery.equals(that.mQuery) : that.mQuery != null) return false;
        return mDateAfter != null ? mDateAfter.equals(that.mDateAfter) : that.mDateAfter == null;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Uses the same six fields as equals so that equal queries hash alike; a null string
        // contributes 0, and each boolean contributes 1 or 0.
        int result = mQuery != null ? mQuery.hashCode() : 0;
        result = 31 * result + (mDateAfter != null ? mDateAfter.hashCode() : 0);
        result = 31 * result + (mSearchParticipants ? 1 : 0);
        result = 31 * result + (mSearchSubject ? 1 : 0);
        result = 31 * result + (mSearchBody ? 1 : 0);
        // Uses int arithmetic that may overflow and wrap, which is acceptable for a hash value.
        result = 31 * result + mNumResults;
        return result;
    }

    @Override
    public String toString() {
        return "MessagingQuery{" +
                "query='" + mQuery + '\'' +
                ", dateAfter='" + mDateAfter + '\'' +
                ", searchParticipants=" + mSearchParticipants +
                ", searchSubject=" + mSearchSubject +
                ", searchBody=" + mSearchBody +
                ", numResults=" + mNumResults +
                '}';
    }

    /**
     * Set the query string.
     * @param query
     *
     */
    public void setQuery(String query) {
        mQuery = query;
    }

    /**
     * Set the date from which the query should be considered.
     * @param dateAfter
     */
    public void setDateAfter(String dateAfter) {
        mDateAfter = dateAfter;
    }

    /**
     * Set the value of the search participants.
     *
     * @param searchParticipants The value to set
     */
    public void setSearchParticipants(boolean searchParticipants) {
        mSearchParticipants = searchParticipants;
    }

    /**
     * Set the value of the search subject.
     *
     * @param searchSubject The value to set
     */
    public void setSearchSubject(boolean searchSubject) {
        mSearchSubject = searchSubject;
    }

    /**
     * Set the value of the search body.
     *
     * @param searchBody The value to set
     */
    public void setSearchBody(boolean searchBody) {
        mSearchBody = searchBody;
    }

    /**
     * Set the number of results expected in the response.
     *
     * @param numResults
     */
    public void setNumResults(int numResults) {
        mNumResults = numResults;
    }
}
