/*
 * Mutable record of one local contact's data. Setters replace single-value fields, so later rows
 * overwrite earlier ones. Phones, email addresses and IM addresses accumulate in lists. Only the
 * id is fixed at construction.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A local contact as handed to native code, filled one data row at a time by the
 * ContactDataRetriever subclasses. A removed contact carries only its id.
 */
class ContactItem {
    final String id;
    /**
     * Fields have package access, so code in this package can set them without the setters, which
     * only assign.
     */
    String lookUpUri;
    String displayName;
    /**
     * Both flags start false until they are set.
     */
    boolean favorite;
    boolean hasPhoto;
    String firstName;
    String lastName;
    String alias;
    String title;
    String company;
    String department;
    String manager;
    String notes;
    String street;
    String city;
    String state;
    String postalCode;
    String country;
    /**
     * Final and created here, so never null; addPhone and the other adders append without checking
     * for duplicates.
     */
    final List<ContactPhone> phones = new ArrayList<>();
    final List<ContactEmail> emailAddresses = new ArrayList<>();
    final List<ContactIMAddress> imAddresses = new ArrayList<>();

    ContactItem(String id) {
        this.id = id;
    }

    void setLookUpUri(String lookUpUri) {
        this.lookUpUri = lookUpUri;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    /**
     * Both names are replaced on each call, so passing null for one clears it.
     */
    void setNames(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    void setAlias(String alias) {
        this.alias = alias;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setCompany(String company) {
        this.company = company;
    }

    void setDepartment(String department) {
        this.department = department;
    }

    void setManager(String manager) {
        this.manager = manager;
    }

    void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * The whole address is replaced at once: a call whose street is null clears a street set
     * earlier.
     */
    void setAddress(String street, String city, String state, String postalCode, String country) {
        this.street = street;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.country = country;
    }

    void addPhone(ContactPhone phone) {
        phones.add(phone);
    }

    void addEmailAddress(ContactEmail email) {
        emailAddresses.add(email);
    }

    void addIMAddress(ContactIMAddress imAddress) {
        imAddresses.add(imAddress);
    }
}
