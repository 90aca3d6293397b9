/*
 * Extends the conference Participant with messaging details: name parts and their display order,
 * reachable modalities, phone numbers, where the data comes from, and a picture that is fetched
 * asynchronously.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.messaging.enums.DisplayOrder;
import com.jaltatia.clientservices.messaging.enums.MessagingParticipantSourceType;
import com.jaltatia.clientservices.messaging.enums.Modality;
import com.jaltatia.clientservices.messaging.enums.ParticipantType;

import java.util.List;
import java.util.Set;

/**
 * A participant of a messaging conversation.
 */
public interface MessagingParticipant extends Participant {
	ParticipantType getType();

	String getFirstName();

	String getLastName();

	DisplayOrder getDisplayOrder();

	Set<Modality> getModalities();

	boolean hasPicture();

	/**
	 * The picture arrives as raw bytes at the handler; hasPicture is the synchronous check.
	 */
	void retrievePicture(MessagingParticipantRetrievePictureCompletionHandler completionHandler);

	MessagingParticipantSourceType getSourceType();

	List<MessagingParticipantPhoneNumber> getPhoneNumbers();
}
