package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.RefreshType;

import java.util.List;

/**
 * <p>Represents aggregated service object to control all available provider by their type
 * and create providers in case of appropriate ones are missed in aggregation.
 * </p>
 */
public interface MessagingService {

	/**
	 * Refresh messaging service and provider objects. 
	 * It's necessary to check if particular provider supports particular API call by checking it's capabilities. 
	 * */
	void refresh(MessagingCompletionHandler handler);
	
	/**
	 * Refresh messaging service and provider objects for particular provider type. 
	 * Make sure to check that particular provider is available and supports particular API call by checking it's capabilities.
	 * 
	 * @param providerType 
	 * 	<i>MessagingProviderType</i>  provider type
	 * */
	void refresh(MessagingCompletionHandler callback, MessagingProviderType providerType); 
	
	/**
	 * Checks if a messaging service is available.
	 * @return	Returns true if service is available.
	 */
	boolean isServiceAvailable();
	
	/**
	 * Checks if a messaging service is available based on particular provider type.  
	 *
	 * @return	Returns true if service is available.
	 */
	boolean isServiceAvailable(MessagingProviderType providerType);
	
	/**
	* Indicates if the message delivery/read state monitoring feature is found to be supported.  The platform may be investigating if the current platform/configuration can support this feature, so this API should only be used to confirm if it is found to be available.  The getMessageDeliveryReadStateMonitoringCapability can be used to test if the feature is truly available.  The feature is only available when it is found to be supported and enabled.
	*/
	boolean isMessageDeliveryReadStateMonitoringSupported();

	/**
	 * Indicates if message read reporting feature is supported.
	 */
	boolean isMessageReadReportingSupported();

    /**
	 * Creates a <i>Conversation</i> instance associated with specified provider type.
	 * It's necessary to check if particular provider supports particular API call by checking it's capabilities.
     *
	 * @param providerType <i>MessagingProviderType</i>  provider type
   	 * @return <i>Conversation</i> object if particular provider is supported by aggregation
     * and <i>null</i> otherwise. 
	 */
	public Conversation createConversation(MessagingProviderType providerType);
	
	/**
	 * Creates a <i>Conversation</i> instance associated with default provider type.
     *
   	 * @return <i>Conversation</i> object if any provider is supported by aggregation.
	 */
	Conversation createConversation();
	
	/**
	 * Handles different type of providers notifications and callbacks. 
	 *@param listener
	 * 	<i>MessagingServiceListener</i> interface.  
	 */
	void addListener(MessagingServiceListener listener);
	
	/**
	 * Removes listener for  <i>MessagingServiceListener</i> interface related callbacks. 
	 * @param listener
	 * 	<i>MessagingServiceListener</i> interface.   
	 */
	void removeListener(MessagingServiceListener listener);
	
    /**
     * Retrieves existing <i>Conversation</i> object associated with specified provider type and provider ID.
     * It's necessary to check if particular provider supports particular API call by checking it's capabilities.
     *
     * @param providerType 
     * 	<i>MessagingProviderType</i>  - provider type
     * @param providerId
     * 	<i>String</i> - provider id
     * @param converionCompletionHandler
     *  <i>ConversationCompletionHandler</i> - completion handler
     */
	public void getConversationForProviderId(MessagingProviderType providerType, String providerId, ConversationCompletionHandler converionCompletionHandler);
	
	/**
	 * Retrieves the <i>Capability</i> associated with the <i>createConversation</i> API related to particular provider type.
     *
	 * @param providerType 
	 * 	<i>MessagingProviderType</i>  provider type
	 * @return 
	 * 	<i>Capability</i> - result of checking if particular provider supports 
	 * particular API call by checking it's capabilities.
	 */
	Capability getCreateConversationCapability(MessagingProviderType providerType);
	/**
	 * Overload without a provider type; it covers the default or aggregated providers, as
	 * described for createConversation.
	 */
	Capability getCreateConversationCapability();
	
	/**
	 * Retrieves the active conversations.
	 *
	 * @param watcher DataRetrievalWatcher for retrieving the results from the asynchronous call
	 */
	void retrieveActiveConversations(DataRetrievalWatcher<Conversation> watcher);
	
	/**
	 * Retrieves the active conversations with the given contact.
     * It's necessary to check if particular provider supports particular API call by checking it's capabilities.
     *
	 * @param watcher DataRetrievalWatcher for retrieving the results from the asynchronous call
	 * @param contact
	 * 	<i>Contact</i> object
	 */
	void retrieveActiveConversationsForContact(DataRetrievalWatcher<Conversation> watcher, Contact contact);

	/**
	 * Capability for fetching older conversations for one provider type; check it before asking
	 * for history from that provider.
	 */
	public Capability getRetrieveOlderConversationCapability(MessagingProviderType providerType);

	/**
	 * Same capability without a provider type, taken across the aggregated providers.
	 */
	public Capability getRetrieveOlderConversationCapability();

	/**
	 * Retrieves the <i>Capability</i> associated with the <i>removeConversation</i> API related to particular provider type.
     * It's necessary to check if particular provider supports particular API call by checking it's capabilities.
     *
	 * @param conversation
	 * 	<i>Conversation</i> object
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 * @return 
	 * 	<i>Capability</i> - result of checking if particular provider supports 
	 * particular API call by checking it's capabilities.
	 */
	Capability getRemoveConversationCapability(Conversation conversation, MessagingProviderType providerType);
	/**
	 * Overload without a provider type; the conversation passed in is still required to decide the
	 * result.
	 */
	Capability getRemoveConversationCapability(Conversation conversation);
	
	/**
	 * Removes the given conversation.
     * It's necessary to check if particular provider supports particular API call by checking it's capabilities.
     *
	 * @param conversation
	 * 	<i>Conversation</i> object
	 * @param completionHandler
	 * 	<i>MessagingCompletionHandler</i> - callback handler.
	 */
	void removeConversation(Conversation conversation, MessagingCompletionHandler completionHandler);

	/** Returns AUTOMATIC if conversation lastaccess times are updated
	 * automatically when sending or receiving messages, or MANUAL if
	 * client has to set them manually. Can only be set for all providers.
	 */
	RefreshType getRefreshMode();

	/**
	 * Set the refresh mode to AUTOMATIC to let conversation lastaccess
	 * times updated automatically when sending or receiving messages.
	 * This can only be set to all providers.
	 */
	void setRefreshMode(RefreshType refreshMode, MessagingCompletionHandler completion);

	/**
	 * Retrieves the <i>Capability</i> associated with the <i>lastAccess</i> API related to particular provider type.
     * It's necessary to check if particular provider supports particular API call by checking it's capabilities.
     *
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 * @return
	 * 	<i>Capability</i> - result of checking if particular provider supports
	 * particular API call by checking it's capabilities.
	 */
	Capability getUpdateRefreshModeCapability(MessagingProviderType providerType);
	/**
	 * Overload without a provider type; refresh mode applies to all providers, as described for
	 * setRefreshMode.
	 */
	Capability getUpdateRefreshModeCapability();

	/**
	 * Retrieves the <i>Capability</i> associated of a service to automatically
     * update last access time to true for conversations for providerType
	 * @return
	 */
	Capability getAutomaticallyUpdateLastAccessTimeCapability(MessagingProviderType providerType);
	/**
	 * Overload without a provider type, covering all the aggregated providers.
	 */
	Capability getAutomaticallyUpdateLastAccessTimeCapability();

	/**
	 * Get the messaging limits for all providers
     *
	 * @return
	 * 	<i>MessagingLimits</i> object
	 */
	public MessagingLimits getMessagingLimits();
	
	/**
	 * Get the messaging limits for a particular provider.
     *
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 * @return
	 * 	<i>MessagingLimits</i> object
	 */
	public MessagingLimits getMessagingLimits(MessagingProviderType providerType);
	
	/**
	 * Get the number of conversations with unread content for all providers.
     *
	 * @return
	 */
	public int  getNumberOfConversationsWithUnreadContent();

	/**
	 * Get the number of conversations with unread content for a particular provider.
     *
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 * @return
	 */
	public int  getNumberOfConversationsWithUnreadContent(MessagingProviderType providerType);
	
	/**
	 * Get the number of conversations with unread content based on the provider type  
	 * that have a lastAccess timestamp that is more recent than the last client specified lastAccess timestamp value.
	 * @return
	 */
	public int getNumberOfConversationsWithUnreadContentSinceLastAccessChanged(MessagingProviderType providerType);
	/**
	 * Get the number of conversations with unread content 
	 * that have a lastAccess timestamp that is more recent than the last client specified lastAccess timestamp value.
	 * @return
	 */
	public int getNumberOfConversationsWithUnreadContentSinceLastAccessChanged();
	
	/**
	 * Returns the capability of validating participant addresses for providerType.
	 *  Or, all providers if no providerType
     *
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 */
	Capability getValidateParticipantAddressesCapability(MessagingProviderType providerType);
	/**
	 * Overload without a provider type; it covers all providers, as the comment above describes.
	 */
	Capability getValidateParticipantAddressesCapability();

	/**
	 * Validates the participant addresses for the specified provider and the associated domains.
     *
  	 * @param watcher
  	 * 	<i>DataRetrievalWatcher<AddressValidationResponse></i> - watcher object.
 	 * @param addresses
	 * 	<i>List<String></i>  - list of address to validate
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 */
	void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, List<String> addresses, MessagingProviderType providerType);
	
	/**
	 * Validates the participant addresses for the all providers. And the associated domains.
     *
  	 * @param watcher
  	 * 	<i>DataRetrievalWatcher<AddressValidationResponse></i> - watcher object
	 * @param addresses
	 * 	<i>List<String></i>  - list of address to validate
 	 */
	void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, List<String> addresses);
	
	/**
	 * Validates the participant contact addresses for the all providers. And the associated domains.
     *
  	 * @param watcher
  	 * 	<i>DataRetrievalWatcher<AddressValidationResponse></i> - watcher object
 	 * @param contact
	 * 	<i>Contact</i>  - contact object to validate
	 */
	void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, Contact contact);
	
	/**
	 * Validates the participant contact addresses for the specified provider and the associated domains.
     *
  	 * @param watcher
  	 * 	<i>DataRetrievalWatcher<AddressValidationResponse></i> - watcher object
 	 * @param contact
	 * 	<i>Contact</i>  - contact object to validate
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 */
	void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, Contact contact, MessagingProviderType providerType);

	/**
	 * Search a conversation belonging to the signed-in user.
	 *
	 * @param query the messaging query parameters
	 * @param watcher DataRetrievalWatcher for retrieving the results from the asynchronous call
	 */
	void searchConversations(DataRetrievalWatcher<SearchConversation>watcher, MessagingQuery query);

	/**
	 * Returns the capability for search for a conversation
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 * @return the Capability for a search conversation
	 */
	public Capability getSearchConversationCapability(MessagingProviderType providerType);

	/**
	 * Returns the capability for search for a conversation
	 * @return the Capability for a search conversation
	 */
	public Capability getSearchConversationCapability();

	/**
	 * Leave a set of conversations on the server. The client doesn't leave a conversation
	 * if that conversation is not at server.
	 *
	 * @param watcher DataRetrievalWatcher for retrieving the results from the asynchronous call
	 * @param conversationsToBeLeft List of conversations client requests to be left from server
	 */
	void leaveConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher, List<Conversation> conversationsToBeLeft);

	/*
	 * Leave all conversations for the user from the server. Application called this function
	 * means all conversations from server are left and won't have any active conversations
	 * from server. Application shall call createConversation() to create new conversation
	 * when needed.
	 *
	 * @param watcher DataRetrievalWatcher for retrieving the results from the asynchronous call
	 */
	void leaveAllConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher);

	/**
	 * Returns the capability for retrieving conversations for the specified provider type.
     *
	 * @return <i>Capability</i> for retrieving conversations
	 */
	public Capability getRetrieveConversationCapability(MessagingProviderType providerType);

	/**
	 * Overload without a provider type, covering all the aggregated providers.
	 */
	public Capability getRetrieveConversationCapability();

	/**
	 * Returns the capability for HTML message content.
     *
   	 * @return <i>Capability</i> object if any provider is supported by aggregation.
	 */
	public Capability getHtmlCapability(MessagingProviderType providerType);
	/**
	 * Overload without a provider type; it reports HTML support across the aggregated providers.
	 */
	public Capability getHtmlCapability();

	/**
	 * Managing the displayed state of messages both set by the client and the user
     * @param listOfMessage
	 * 	<i>List<Message></i> object that store all the message unread so far
  	 */
	public void markMessagesAsRead(List<Message> listOfMessage);


	/**
	 * Returns the capability to to enable/disable the message delivery/read state monitoring functionality.
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 * @return the Capability to enable/disable the message delivery/read state monitoring functionality.
	 */
	public Capability getMessageDeliveryReadStateMonitoringCapability(MessagingProviderType providerType);

	/*
	 *Returns the capability to to enable/disable the message delivery/read state monitoring functionality.
	 * @return the Capability to enable/disable the message delivery/read state monitoring functionality.
	 */
	public Capability getMessageDeliveryReadStateMonitoringCapability();

	/**
	 * Returns the Capability for enabling/disabling Message Read Reporting functionality.
	 *
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 * @return the Capability for enabling/disabling Message Read Reporting functionality.
     */
	public Capability getMessageReadReportingCapability(MessagingProviderType providerType);

	/**
	 * Returns the Capability for enabling/disabling Message Read Reporting functionality.
	 *
	 * @return the Capability for enabling/disabling Message Read Reporting functionality.
	 */
	public Capability getMessageReadReportingCapability();

	/**
	 * Retrieves the <i>Capability</i> associated of a service for clearing all local data for providerType
	 * @return
	 */
	Capability getClearLocalDataCapability(MessagingProviderType providerType);
	/**
	 * Overload without a provider type; check it before calling the clearAllLocalData overload
	 * that also takes no provider type.
	 */
	Capability getClearLocalDataCapability();

	/**
	 * Clears all local data.
	 * This method shall only be called by Application when user is in logged-out state.
	 *
	 * @param  completionHandler
	 * 	<i>MessagingCompletionHandler</i> - callback handler.
	 */
	void clearAllLocalData(MessagingCompletionHandler completionHandler);

	/**
	 * Clears all local data.
	 * This method shall only be called by Application when user is in logged-out state.
	 *
	 * @param  completionHandler
	 * 	<i>MessagingCompletionHandler</i> - callback handler.
	 *
	 * @param providerType
	 * 	<i>MessagingProviderType</i>  - provider type
	 */
	void clearAllLocalData(MessagingCompletionHandler completionHandler, MessagingProviderType providerType);

	/**
	 * Returns the list of valid domains for the specified provider type.
	 * @param providerType
	 * 	<i>MessagingProviderType</i> - providerType
	 */
	List<String> getRoutableDomains(MessagingProviderType providerType);

	/**
	 * Returns the possible valid domains
	 * @return
	 */
	List<String> getRoutableDomains();

	/**
	 * Gets the self address associated with a provider and is allowed for a service
	 * @param providerType
	 * 	<i>MessagingProviderType</i> - providerType
	 * @return
	 */
	String getSelfAddress(MessagingProviderType providerType);

	// Gets the self address associated with any provider
	String getSelfAddress();
}
