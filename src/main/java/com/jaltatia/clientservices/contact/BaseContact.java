/*
 * The read interface that Contact extends. Names, address and organisation details are separate
 * field objects, with names in both ASCII and native forms. Emails, phones and IM addresses come
 * as field lists, alongside flags, a rank, custom string lists and extra fields. There is also a
 * picture that can be cached and retrieved, and checks on which kinds of entry may be added.
 * Contact adds listeners, capabilities and presence on top.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.contact.fields.ContactBoolField;
import com.jaltatia.clientservices.contact.fields.ContactDoubleField;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactField;
import com.jaltatia.clientservices.contact.fields.ContactIMAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.ContactStringField;
import com.jaltatia.clientservices.contact.fields.ContactStringFieldList;

import java.util.Map;
import java.util.Set;

/**
 * Data common to a {@link Contact} and an {@link EditableContact}.
 */
public interface BaseContact {

    /**
     * ASCII and native name getters come in pairs, and each returns its own field object.
     */
    ContactStringField getASCIILastName();

    ContactStringField getASCIIFirstName();

    ContactStringField getASCIIDisplayName();

    ContactStringField getASCIIAlias();

    ContactStringField getNativeLastName();

    ContactStringField getNativeFirstName();

    ContactStringField getNativeDisplayName();

    ContactStringField getNativeAlias();

    ContactStringField getLocation();

    ContactStringField getStreetAddress();

    ContactStringField getCity();

    ContactStringField getState();

    ContactStringField getCountry();

    ContactStringField getPostalCode();

    ContactStringField getCompany();

    ContactStringField getManager();

    ContactStringField getTitle();

    ContactStringField getDepartment();

    ContactStringField getLanguage();

    /**
     * Returns a plain String rather than a field object, unlike most getters here.
     */
    String getUniqueAddressForMatching();

    ContactEmailAddressFieldList getEmailAddresses();

    ContactPhoneFieldList getPhoneNumbers();

    ContactIMAddressFieldList getIMAddresses();

    ContactBoolField isBuddy();

    ContactBoolField isVIP();

    ContactBoolField isFavorite();

    ContactBoolField isVideoCapable();

    ContactStringField getNotes();

    ContactDoubleField getRank();

    ContactStringFieldList getCustom1();

    ContactStringFieldList getCustom2();

    ContactStringFieldList getCustom3();

    /**
     * Maps a String key to further field objects beyond the named getters.
     */
    Map<String, ContactField> getExtraFields();

    boolean hasPicture();

    byte[] getPictureData();

    /**
     * The handler reports through onSuccess or onError with a ContactError.
     */
    void retrievePicture(ContactCompletionHandler completionHandler);

    void removePictureFromCache();

    boolean isExtendedContactDetailsAvailable();

    /**
     * canAddEmailAddress has two overloads: one checks a given email type and one takes no type.
     */
    boolean canAddPhoneNumber(ContactPhoneNumberType phoneType);

    boolean canAddEmailAddress(ContactEmailAddressType emailType);

    boolean canAddEmailAddress();

    boolean canAddIMAddress();

    /**
     * Returns a Set because one contact can come from several source types.
     */
    Set<ContactSourceType> getContactSources();
}
