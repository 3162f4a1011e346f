package com.ixralin.data;

/**
 * A messaging contact row; only its key is stored.
 */
public class MessagesContactModel {

    /**
     * Primitive, so an unset key is 0, and it is stored as 0.
     */
    public long id;
}
