/*
 * Holds one part of a message body: its raw bytes, MIME type, disposition and encoding, plus an
 * optional list of child parts, so parts can form a tree; the getters return the stored references
 * directly.
 */
package com.jaltatia.clientservices.common;

import java.util.List;

public class MessageBodyPart {

    public MessageBodyPart(byte[] data, String mimeType, String disposition, String encoding, List<MessageBodyPart> nestedParts) {
        // The four-argument constructor sets mNestedParts to null, so this assignment must follow
        // it.
        this(data, mimeType, disposition, encoding);
        mNestedParts = nestedParts;
    }

    public MessageBodyPart(byte[] data, String mimeType, String disposition, String encoding)
    {
        mData = data;
        mMimeType = mimeType;
        mDisposition = disposition;
        mEncoding = encoding;
        mNestedParts = null;
    }

    public byte[] getData() {
        return mData;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getDisposition() {
        return mDisposition;
    }

    public String getEncoding() {
        return mEncoding;
    }

    /**
     * Null for a part built with the four-argument constructor.
     */
    public List<MessageBodyPart> getNestedParts() {
        return mNestedParts;
    }

    private byte[] mData;
    private String mMimeType;
    private String mDisposition;
    private String mEncoding;
    private List<MessageBodyPart> mNestedParts;
}
