/*
 * Wraps a message held by native code behind the Message interface. Each read and each action is
 * passed to a private native method, and each one runs only while mNativeStorage is nonzero.
 * Getters and handler-less actions throw IllegalStateException when it is zero. Callback-based
 * actions report the same condition to their handler instead. The private onMessaging methods pass
 * each change to the listeners registered with addListener. getAttachments keeps a per-id cache so
 * callers see stable Attachment instances across calls. dispose and finalize pass the handle to
 * nativeDelete.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.messaging.Attachment;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessageCompletionHandler;
import com.jaltatia.clientservices.messaging.MessageDeliveryDetails;
import com.jaltatia.clientservices.messaging.MessageDeliveryDetailsCompletionHandler;
import com.jaltatia.clientservices.messaging.MessageListener;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.enums.MessageDeliveryState;
import com.jaltatia.clientservices.messaging.enums.MessageImportance;
import com.jaltatia.clientservices.messaging.enums.MessageReadState;
import com.jaltatia.clientservices.messaging.enums.MessageStatus;
import com.jaltatia.clientservices.messaging.enums.MessageType;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.MessagingReasonType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The class is package-private, so code outside this package reaches it only through the Message
 * and Disposable interfaces.
 */
class MessageImpl
  implements Message, Disposable
{
  /**
   * Handle to the native message; zero means none is attached. Every public method except the
   * listener methods tests it through hasNativeMessage before calling native code. It is
   * protected, so subclasses in the package can also read or set it.
   */
  protected long mNativeStorage = 0L;
  /**
   * Copy-on-write set: each notification loop iterates over a snapshot. A listener that adds or
   * removes listeners during a callback changes only later notifications and causes no
   * ConcurrentModificationException. Each write copies the whole set, which suits rare
   * registration and frequent notification.
   */
  private Set<MessageListener> mListeners = new CopyOnWriteArraySet();
  /**
   * Maps each attachment id to the Attachment instance that getAttachments last returned for it.
   * It stays null until the first call that sees at least one attachment.
   */
  private HashMap<String, Attachment> mAttachmentMap = null;
  private static final String TAG = MessageImpl.class.getSimpleName();
  /**
   * Shared text for every invalid-state failure, whether it is thrown as IllegalStateException or
   * wrapped in a MessagingError for a handler.
   */
  private static final String INVALID_STATE_OF_MESSAGE = "Invalid state of java MessageImpl. Native object is destroyed.";
  
  /**
   * Guard at the top of every public method except addListener and removeListener. Those two work
   * only on the Java-side set, so they still run when the handle is zero.
   */
  protected boolean hasNativeMessage()
  {
    return this.mNativeStorage != 0L;
  }
  
  /**
   * Duplicates are ignored, so a listener added twice is still notified once per event, and one
   * removeListener call drops it.
   */
  public void addListener(MessageListener listener)
  {
    if (!this.mListeners.contains(listener)) {
      this.mListeners.add(listener);
    }
  }
  
  /**
   * Removing a listener that was never added does nothing.
   */
  public void removeListener(MessageListener listener)
  {
    if (this.mListeners.contains(listener)) {
      this.mListeners.remove(listener);
    }
  }
  
  /**
   * Like every plain getter below, this throws IllegalStateException with INVALID_STATE_OF_MESSAGE
   * when no native message is attached, instead of returning a default value.
   */
  public String getId()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetId();
  }
  
  public String getProviderMessageId()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetProviderMessageId();
  }
  
  public String getConversationId()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetConversationId();
  }
  
  public String getSubject()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetSubject();
  }
  
  public String getBody()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetBody();
  }
  
  public String getHtmlBody()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetHtmlBody();
  }
  
  public boolean hasHtmlBody()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeHasHtmlBody();
  }
  
  public MessageType getType()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetType();
  }
  
  public MessagingProviderType getProviderType()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetProviderType();
  }
  
  public MessageStatus getStatus()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetStatus();
  }
  
  public Date getLastModifiedDate()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetLastModifiedDate();
  }
  
  public Date getReceivedDate()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetReceivedDate();
  }
  
  public boolean isCoalesced()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeIsCoalesced();
  }
  
  public boolean isFromMe()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeIsFromMe();
  }
  
  public boolean hasAttachment()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeHasAttachment();
  }
  
  public boolean hasUnreadAttachment()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeHasUnreadAttachment();
  }
  
  public boolean isPrivate()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeIsPrivate();
  }
  
  public boolean isDoNotForward()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeIsDoNotForward();
  }
  
  public boolean isRead()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeIsRead();
  }
  
  public MessagingParticipant getFromParticipant()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetFromParticipant();
  }
  
  public List<MessagingParticipant> getRecipients()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    // Arrays.asList wraps the native array as a fixed-size list backed by that array: set works,
    // but add and remove throw UnsupportedOperationException. Callers that need to change the list
    // must copy it first. The added and removed participant getters return lists of the same kind.
    return Arrays.asList(nativeGetRecipients());
  }
  
  public List<MessagingParticipant> getAddedParticipants()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return Arrays.asList(nativeGetAddedParticipants());
  }
  
  public List<MessagingParticipant> getRemovedParticipants()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return Arrays.asList(nativeGetRemovedParticipants());
  }
  
  public MessageImportance getImportance()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetImportance();
  }
  
  /**
   * The reply target comes back through the handler, yet a missing native message is thrown here
   * as IllegalStateException rather than passed to the handler as send does.
   */
  public void getInReplyTo(MessageCompletionHandler handler)
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    nativeGetInReplyTo(handler);
  }
  
  public boolean hasInReplyTo()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeHasInReplyTo();
  }
  
  public SensitivityLevel getSensitivity()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetSensitivity();
  }
  
  public MessagingReasonType getReason()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetReason();
  }
  
  public MessageReadState getReadState()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetReadState();
  }
  
  public MessageDeliveryState getDeliveryState()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetDeliveryState();
  }
  
  /**
   * The capability getters below only report values; no action method in this class consults them
   * before calling its native counterpart.
   */
  public Capability getUpdateBodyCapability()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetUpdateBodyCapability();
  }
  
  public Capability getUpdateInReplyToCapability()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetUpdateInReplyToCapability();
  }
  
  public Capability getUpdateDoNotForwardCapability()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetUpdateDoNotForwardCapability();
  }
  
  public Capability getUpdateImportanceCapability()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetUpdateImportanceCapability();
  }
  
  public Capability getCreateAttachmentCapability()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetCreateAttachmentCapability();
  }
  
  public Capability getSendCapability()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetSendCapability();
  }
  
  public Capability getMarkAsReadCapability()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetMarkAsReadCapability();
  }
  
  public Capability getRemoveCapability()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetRemoveCapability();
  }
  
  public Capability getDeliveryDetailsCapability()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetDeliveryDetailsCapability();
  }
  
  /**
   * A missing native message goes to a non-null handler's onError, called synchronously on the
   * caller's thread, as a MessagingException with code UNKNOWN. Only a null handler turns it into
   * an IllegalStateException. removeAttachment, setImportance, setInReplyTo, setDoNotForward and
   * getDeliveryDetails handle it the same way.
   */
  public void send(MessagingCompletionHandler handler)
  {
    if (hasNativeMessage()) {
      nativeSend(handler);
    } else {
      MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_MESSAGE);
      

      MessagingException msgException = new MessagingException(error);
      if (handler == null) {
        // The exception text is taken from the error's getProviderErrorMessage, not read from the
        // constant directly.
        throw new IllegalStateException(error.getProviderErrorMessage());
      }
      handler.onError(msgException);
    }
  }
  
  public Attachment createAttachment()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeCreateAttachment();
  }
  
  /**
   * The order of the result follows HashMap iteration over attachment ids, not the order in which
   * the native side returned the attachments.
   */
  public List<Attachment> getAttachments()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    Attachment[] nativeAttachments = nativeGetAttachments();
    List<Attachment> returnList;
    // An empty native result returns a fresh empty list and leaves mAttachmentMap untouched.
    // Instances cached earlier are therefore reused if their ids reappear on a later call.
    if (nativeAttachments.length == 0)
    {
      returnList = new ArrayList();
    }
    else
    {
      if (this.mAttachmentMap == null) {
        this.mAttachmentMap = new HashMap();
      }
      // Reuse the instances handed out before for attachments with the same id
      HashMap<String, Attachment> tempMap = new HashMap();
      // Example: a cache of {a→A1, b→B1} and a native result [a2, c2] with ids a and c give the
      // new map {a→A1, c→c2}. Entry b is dropped, and id a keeps the instance callers already
      // hold. If the native array repeats an id, put keeps one entry for it, so the list holds one
      // Attachment per id.
      for (Attachment attach : nativeAttachments)
      {
        String attachAVID = attach.getId();
        Attachment prevAttachment = this.mAttachmentMap.get(attachAVID);
        if (prevAttachment != null) {
          attach = prevAttachment;
        }
        tempMap.put(attachAVID, attach);
      }
      // Replacing the cache with tempMap, instead of adding to it, limits it to the attachments
      // present on this call.
      this.mAttachmentMap = tempMap;
      
      returnList = new ArrayList(this.mAttachmentMap.values()); }
    return returnList;
  }
  
  /**
   * This method does not touch mAttachmentMap. A removed attachment leaves the cache only on a
   * later getAttachments call whose native list no longer contains its id.
   */
  public void removeAttachment(Attachment _attachment, MessagingCompletionHandler handler)
  {
    if (hasNativeMessage()) {
      nativeRemoveAttachment(_attachment, handler);
    } else {
      MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_MESSAGE);
      
      MessagingException msgException = new MessagingException(error);
      if (handler == null) {
        throw new IllegalStateException(error.getProviderErrorMessage());
      }
      handler.onError(msgException);
    }
  }
  
  /**
   * Returns the native result when a message is attached. On the invalid-state path it returns 0
   * after notifying the handler, so callers learn of that failure from the handler, not from the
   * return value.
   */
  public int setBodyAndReportTyping(String body, MessagingCompletionHandler handler)
  {
    int result = 0;
    if (hasNativeMessage())
    {
      result = nativeSetBodyAndReportTyping(body, handler);
    }
    else
    {
      MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_MESSAGE);
      

      MessagingException msgException = new MessagingException(error);
      if (handler == null) {
        throw new IllegalStateException(error.getProviderErrorMessage());
      }
      handler.onError(msgException);
    }
    return result;
  }
  
  /**
   * Takes no handler, so a missing native message can only be thrown; markAsRead behaves the same
   * way.
   */
  public void reportTyping(boolean start)
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    nativeReportTyping(start);
  }
  
  public void setImportance(MessageImportance importance, MessagingCompletionHandler handler)
  {
    if (hasNativeMessage()) {
      nativeSetImportance(importance, handler);
    } else {
      MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_MESSAGE);
      
      MessagingException msgException = new MessagingException(error);
      if (handler == null) {
        throw new IllegalStateException(error.getProviderErrorMessage());
      }
      handler.onError(msgException);
    }
  }
  
  public void setInReplyTo(Message inReplyTo, MessagingCompletionHandler handler)
  {
    if (hasNativeMessage()) {
      nativeSetInReplyTo(inReplyTo, handler);
    } else {
      MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_MESSAGE);
      
      MessagingException msgException = new MessagingException(error);
      if (handler == null) {
        throw new IllegalStateException(error.getProviderErrorMessage());
      }
      handler.onError(msgException);
    }
  }
  
  public void setDoNotForward(boolean doNotForward, MessagingCompletionHandler handler)
  {
    if (hasNativeMessage()) {
      nativeSetDoNotForward(doNotForward, handler);
    } else {
      MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_MESSAGE);
      
      MessagingException msgException = new MessagingException(error);
      if (handler == null) {
        throw new IllegalStateException(error.getProviderErrorMessage());
      }
      handler.onError(msgException);
    }
  }
  
  public void markAsRead()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    nativeMarkAsRead();
  }
  
  public void getDeliveryDetails(MessageDeliveryDetailsCompletionHandler handler)
  {
    if (hasNativeMessage()) {
      nativeGetDeliveryDetails(handler);
    } else {
      MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_MESSAGE);
      
      MessagingException msgException = new MessagingException(error);
      if (handler == null) {
        throw new IllegalStateException(error.getProviderErrorMessage());
      }
      handler.onError(msgException);
    }
  }
  
  public MessagingParticipant getInitiatorParticipant()
  {
    if (!hasNativeMessage()) {
      throw new IllegalStateException(INVALID_STATE_OF_MESSAGE);
    }
    return nativeGetInitiatorParticipant();
  }
  
  /**
   * Each completion helper below ignores a null handler, so a result for an operation with no
   * handler is dropped without error.
   */
  private void handleSuccess(MessagingCompletionHandler handler)
  {
    if (handler != null) {
      handler.onSuccess();
    }
  }
  
  /**
   * Wraps the error in a new MessagingException, so handlers get the same exception type as on the
   * invalid-state path in send.
   */
  private void handleError(MessagingCompletionHandler handler, MessagingError error)
  {
    if (handler != null) {
      handler.onError(new MessagingException(error));
    }
  }
  
  /**
   * Returns early on a null handler, so the delivery details are dropped.
   */
  private void handleGetDeliveryDetailsSuccess(MessageDeliveryDetails details, MessageDeliveryDetailsCompletionHandler handler)
  {
    if (handler == null) {
      return;
    }
    handler.onSuccess(details);
  }
  
  private void handleGetDeliveryDetailsError(MessageDeliveryDetailsCompletionHandler handler, MessagingError error)
  {
    if (handler != null) {
      handler.onError(new MessagingException(error));
    }
  }
  
  /**
   * Each change notifier passes this message as the source, together with the new value. A
   * listener that throws ends the loop, so the listeners after it in the set miss that event.
   */
  private void onMessagingMessageBodyChanged(String bodyChanged)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageBodyChanged(this, bodyChanged);
    }
  }
  
  private void onMessagingMessageInReplyToChanged(Message messageChanged)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageInReplyToChanged(this, messageChanged);
    }
  }
  
  private void onMessagingMessageLastModifiedDateChanged(Date modifiedDateValue)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageLastModifiedDateChanged(this, modifiedDateValue);
    }
  }
  
  private void onMessagingMessageIsCoalescedStatusChanged(boolean statusValue)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageCoalescedStatusChanged(this, statusValue);
    }
  }
  
  private void onMessagingMessageHasAttachmentStatusChanged(boolean statusValue)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageHasAttachmentStatusChanged(this, statusValue);
    }
  }
  
  private void onMessagingMessageHasUnviewedAttachmentStatusChanged(boolean statusValue)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageHasUnreadAttachmentStatusChanged(this, statusValue);
    }
  }
  
  private void onMessagingMessageDoNotForwardStatusChanged(boolean statusValue)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageDoNotForwardStatusChanged(this, statusValue);
    }
  }
  
  private void onMessagingMessageIsReadStatusChanged(boolean statusValue)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageReadStatusChanged(this, statusValue);
    }
  }
  
  private void onMessagingMessageResourceStatusChanged(MessageStatus status)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageStatusChanged(this, status);
    }
  }
  
  private void onMessagingMessageImportanceChanged(MessageImportance messageImportance)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageImportanceChanged(this, messageImportance);
    }
  }
  
  /**
   * Carries no value: it only tells listeners that capabilities changed, and they must call the
   * capability getters to learn the new values.
   */
  private void onMessagingMessageCapabilitiesChanged()
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageCapabilitiesChanged(this);
    }
  }
  
  private void onMessagingMessageReadStateChanged(MessageReadState readState)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageReadStateChanged(this, readState);
    }
  }
  
  private void onMessagingMessageDeliveryStateChanged(MessageDeliveryState deliveryState)
  {
    for (MessageListener listener : this.mListeners) {
      listener.onMessageDeliveryStateChanged(this, deliveryState);
    }
  }
  
  /**
   * Calls nativeDelete only while the handle is nonzero, so disposing an object that never had a
   * native message does nothing.
   */
  public void dispose()
  {
    if (hasNativeMessage()) {
      nativeDelete();
    }
  }
  
  /**
   * Runs dispose when the collector finalizes an object that was never disposed. It then calls
   * super.finalize so the superclass's finalization still happens.
   */
  protected void finalize()
    throws Throwable
  {
    dispose();
    
    super.finalize();
  }
  
  /**
   * Every native method below except nativeInit is an instance method, so each one runs against
   * this object and can read mNativeStorage itself. Calling one before its native code is linked
   * throws UnsatisfiedLinkError.
   */
  private static native void nativeInit();
  
  private native String nativeGetId();
  
  private native String nativeGetProviderMessageId();
  
  private native String nativeGetConversationId();
  
  private native String nativeGetSubject();
  
  private native String nativeGetBody();
  
  private native String nativeGetHtmlBody();
  
  private native boolean nativeHasHtmlBody();
  
  private native MessageType nativeGetType();
  
  private native MessagingProviderType nativeGetProviderType();
  
  private native MessageStatus nativeGetStatus();
  
  private native Date nativeGetLastModifiedDate();
  
  private native Date nativeGetReceivedDate();
  
  private native boolean nativeIsCoalesced();
  
  private native boolean nativeIsFromMe();
  
  private native boolean nativeHasAttachment();
  
  private native boolean nativeHasUnreadAttachment();
  
  private native boolean nativeIsPrivate();
  
  private native boolean nativeIsDoNotForward();
  
  private native boolean nativeIsRead();
  
  private native MessagingParticipant nativeGetFromParticipant();
  
  /**
   * Returns an array that the public getter wraps with Arrays.asList, which shares the array
   * instead of copying it.
   */
  private native MessagingParticipant[] nativeGetRecipients();
  
  private native MessagingParticipant[] nativeGetAddedParticipants();
  
  private native MessagingParticipant[] nativeGetRemovedParticipants();
  
  private native MessageImportance nativeGetImportance();
  
  private native void nativeGetInReplyTo(MessageCompletionHandler handler);
  
  private native boolean nativeHasInReplyTo();
  
  private native SensitivityLevel nativeGetSensitivity();
  
  private native MessagingReasonType nativeGetReason();
  
  private native MessageReadState nativeGetReadState();
  
  private native MessageDeliveryState nativeGetDeliveryState();
  
  private native Capability nativeGetUpdateBodyCapability();
  
  private native Capability nativeGetUpdateInReplyToCapability();
  
  private native Capability nativeGetUpdateDoNotForwardCapability();
  
  private native Capability nativeGetUpdateImportanceCapability();
  
  private native Capability nativeGetCreateAttachmentCapability();
  
  private native Capability nativeGetSendCapability();
  
  private native Capability nativeGetMarkAsReadCapability();
  
  private native Capability nativeGetRemoveCapability();
  
  private native Capability nativeGetDeliveryDetailsCapability();
  
  private native void nativeSend(MessagingCompletionHandler handler);
  
  private native Attachment nativeCreateAttachment();
  
  /**
   * Returns new Attachment objects that getAttachments swaps for cached ones wherever an id was
   * seen before. It reads length with no null check, so it must return an array even when there
   * are no attachments.
   */
  private native Attachment[] nativeGetAttachments();
  
  private native void nativeRemoveAttachment(Attachment attachment, MessagingCompletionHandler handler);
  
  private native int nativeSetBodyAndReportTyping(String body, MessagingCompletionHandler handler);
  
  private native void nativeReportTyping(boolean start);
  
  private native void nativeSetImportance(MessageImportance importance, MessagingCompletionHandler handler);
  
  private native void nativeSetInReplyTo(Message inReplyTo, MessagingCompletionHandler handler);
  
  private native void nativeSetDoNotForward(boolean doNotForward, MessagingCompletionHandler handler);
  
  private native void nativeMarkAsRead();
  
  private native void nativeDelete();
  
  private native void nativeGetDeliveryDetails(MessageDeliveryDetailsCompletionHandler handler);
  
  private native MessagingParticipant nativeGetInitiatorParticipant();
  
  /**
   * Runs nativeInit once, when the class is initialized and before any instance exists. If that
   * call throws, class initialization fails and the class can't be used.
   */
  static
  {
    nativeInit();
  }
}
