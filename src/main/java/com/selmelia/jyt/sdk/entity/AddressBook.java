/*
 * Holds one address book entry of an owner as a plain mutable bean, with no validation or logic
 * beyond getters and setters.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 用户所在的通讯录
 */
public class AddressBook implements Serializable {
    /**
     * The serialVersionUID is fixed at 1 rather than computed, so adding a field does not by
     * itself make older serialized copies unreadable. New fields then read back with their
     * defaults.
     */
    private static final long serialVersionUID = 1L;

    private String ownerId;
    private String bookId;
    private String bookName;
    /**
     * addressType and displayOrder are ints that read 0 until set, and the String fields read
     * null.
     */
    private int addressType;
    private String addressTypeName;
    private String headUrl;
    private int displayOrder;
    /**
     * The owned* fields are separate values from bookId and bookName. Nothing here ties them
     * together or fills one from the other.
     */
    private String ownedBookId;
    private String ownedBookName;
    private String ownedUserName;
    private String ownedUserTag;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public String getAddressTypeName() {
        return addressTypeName;
    }

    public void setAddressTypeName(String addressTypeName) {
        this.addressTypeName = addressTypeName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getOwnedBookId() {
        return ownedBookId;
    }

    public void setOwnedBookId(String ownedBookId) {
        this.ownedBookId = ownedBookId;
    }

    public String getOwnedBookName() {
        return ownedBookName;
    }

    public void setOwnedBookName(String ownedBookName) {
        this.ownedBookName = ownedBookName;
    }

    public String getOwnedUserName() {
        return ownedUserName;
    }

    public void setOwnedUserName(String ownedUserName) {
        this.ownedUserName = ownedUserName;
    }

    public String getOwnedUserTag() {
        return ownedUserTag;
    }

    public void setOwnedUserTag(String ownedUserTag) {
        this.ownedUserTag = ownedUserTag;
    }

}
