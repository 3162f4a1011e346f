package com.ixralin.data;

/**
 * A text message row; only its key is stored.
 */
public class MessageModel {

    /**
     * Primitive, so an unset key is 0, and it is stored as 0.
     */
    public long id;
}
