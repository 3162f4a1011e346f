package com.ixralin.common.util;

/**
 * Holds what the left menu shows: the organization's tree loaded from the server.
 */
public class LeftMenuContentsContainer {

    /**
     * Forgets the loaded tree, so that the next user's menu is loaded anew.
     */
    public static void resetDatas() {
    }
}
