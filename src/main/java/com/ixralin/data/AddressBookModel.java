package com.ixralin.data;

/**
 * An address book row; only its key is stored.
 */
public class AddressBookModel {

    /**
     * Primitive, so an unset key is 0, and it is stored as 0.
     */
    public long id;
}
