/*
 * Holds a fixed set of nine messaging limits (sizes, lengths, an attachment count and a
 * rich-content flag) and exposes each through a plain getter from the MessagingLimits interface.
 * Every field is private and this class only reads them, so two instances compare, hash and print
 * purely by these nine values. equals and hashCode cover the same fields, which keeps equal
 * objects sharing one hash.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.messaging.MessagingLimits;

/**
 * Messaging limits.
 *
 */
class MessagingLimitsImpl implements MessagingLimits {
    /**
     * The int fields default to 0 and the flag to false until given a value; the getters return
     * them unchanged, with no unit conversion or range check.
     */
    private int mMaxAudioSize;
    private int mMaxImageSize;
    private int mMaxGenericAttachmentSize;
    private int mMaxTextLength;
    private int mMaxVideoSize;
    private int mMaxNumberOfAttachmentsPerMessage;
    private int mMaxConversationSubjectLength;
    private boolean mIsRichContentAllowed;
    private int mMaxHtmlLength;


    @Override
    public int getMaxAudioSize() {
        return mMaxAudioSize;
    }

    @Override
    public int getMaxImageSize() {
        return mMaxImageSize;
    }

    @Override
    public int getMaxGenericAttachmentSize() {
        return mMaxGenericAttachmentSize;
    }

    @Override
    public int getMaxTextLength() {
        return mMaxTextLength;
    }


    @Override
    public int getMaxVideoSize() {
        return mMaxVideoSize;
    }

    @Override
    public int getMaxNumberOfAttachmentsPerMessage() {
        return mMaxNumberOfAttachmentsPerMessage;
    }


    @Override
    public int getMaxConversationSubjectLength() {
        return mMaxConversationSubjectLength;
    }


    @Override
    public boolean isRichContentAllowed() {
        return mIsRichContentAllowed;
    }

    @Override
    public int getMaxHtmlLength() {
        return mMaxHtmlLength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact runtime classes, not instanceof, means an instance of any subclass is
        // never equal to a MessagingLimitsImpl, even with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        MessagingLimitsImpl that = (MessagingLimitsImpl) o;

        if (mMaxAudioSize != that.mMaxAudioSize) return false;
        if (mMaxImageSize != that.mMaxImageSize) return false;
        if (mMaxGenericAttachmentSize != that.mMaxGenericAttachmentSize) return false;
        if (mMaxTextLength != that.mMaxTextLength) return false;
        if (mMaxVideoSize != that.mMaxVideoSize) return false;
        if (mMaxNumberOfAttachmentsPerMessage != that.mMaxNumberOfAttachmentsPerMessage)
            return false;
        if (mMaxConversationSubjectLength != that.mMaxConversationSubjectLength) return false;
        if (mIsRichContentAllowed != that.mIsRichContentAllowed) return false;
        return mMaxHtmlLength == that.mMaxHtmlLength;
    }

    @Override
    public int hashCode() {
        // Folds the nine fields with the usual multiply-by-31 scheme, counting the flag as 1 or 0
        // and letting int overflow wrap. Example: all fields zero except the flag true gives 0 up
        // to the flag step, then 31*0+1 = 1, then 31*1+0 = 31 after the HTML length.
        int result = mMaxAudioSize;
        result = 31 * result + mMaxImageSize;
        result = 31 * result + mMaxGenericAttachmentSize;
        result = 31 * result + mMaxTextLength;
        result = 31 * result + mMaxVideoSize;
        result = 31 * result + mMaxNumberOfAttachmentsPerMessage;
        result = 31 * result + mMaxConversationSubjectLength;
        result = 31 * result + (mIsRichContentAllowed ? 1 : 0);
        result = 31 * result + mMaxHtmlLength;
        return result;
    }

    @Override
    public String toString() {
        // Labels each value with its field name minus the m prefix, in declaration order.
        return "MessagingLimitsImpl{" +
                "maxAudioSize=" + mMaxAudioSize +
                ", maxImageSize=" + mMaxImageSize +
                ", maxGenericAttachmentSize=" + mMaxGenericAttachmentSize +
                ", maxTextLength=" + mMaxTextLength +
                ", maxVideoSize=" + mMaxVideoSize +
                ", maxNumberOfAttachmentsPerMessage=" + mMaxNumberOfAttachmentsPerMessage +
                ", maxConversationSubjectLength=" + mMaxConversationSubjectLength +
                ", isRichContentAllowed=" + mIsRichContentAllowed +
                ", maxHtmlLength=" + mMaxHtmlLength +
                '}';
    }
}
