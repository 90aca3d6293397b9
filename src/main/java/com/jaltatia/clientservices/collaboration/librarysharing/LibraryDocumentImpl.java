/*
 * Implements LibraryDocument with fixed values. Every text, type, date and URL getter returns
 * null, whatever page index it is given. Every count and size returns zero, and canModify returns
 * false, so an instance carries no document data.
 */
package com.jaltatia.clientservices.collaboration.librarysharing;

import java.util.Date;

/**
 * A presentation from the user's library.
 */
class LibraryDocumentImpl implements LibraryDocument {

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public LibraryDocumentType getType() {
        return null;
    }

    @Override
    public Date getCreationDate() {
        return null;
    }

    @Override
    public Date getDeletionDate() {
        return null;
    }

    @Override
    public String getPageBaseUrl(int pageIndex) {
        return null;
    }

    @Override
    public String getPage(int pageIndex) {
        return null;
    }

    @Override
    public String getPagePreview(int pageIndex) {
        return null;
    }

    /**
     * With a page count of zero, a caller that loops from index 0 up to this count never reaches
     * the per-page getters.
     */
    @Override
    public int getPagesCount() {
        return 0;
    }

    @Override
    public int getContentWidth() {
        return 0;
    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    /**
     * Always false, so callers that check it before editing never edit this document.
     */
    @Override
    public boolean canModify() {
        return false;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getPageFileName(int pageIndex) {
        return null;
    }

    @Override
    public String getPagePreviewFileName(int pageIndex) {
        return null;
    }

}
