/*
 * A read-only view of a library document: its identity, type, dates, modify permission and content
 * size, plus page URLs, previews and file names looked up by page index.
 */
package com.jaltatia.clientservices.collaboration.librarysharing;

import java.util.Date;

/**
 * A presentation from the user's library.
 */
public interface LibraryDocument {
    String getId();

    String getTitle();

    LibraryDocumentType getType();

    Date getCreationDate();

    Date getDeletionDate();

    /**
     * Each page method takes a page index, and getPagesCount gives the number of pages.
     */
    String getPageBaseUrl(int pageIndex);

    String getPage(int pageIndex);

    String getPagePreview(int pageIndex);

    int getPagesCount();

    int getContentWidth();

    int getContentHeight();

    boolean canModify();

    String getUrl();

    String getPageFileName(int pageIndex);

    String getPagePreviewFileName(int pageIndex);
}
