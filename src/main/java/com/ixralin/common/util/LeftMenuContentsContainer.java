package com.ixralin.common.util;

import com.ixralin.pojos.LeftMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the left menu shows: the organization's tree loaded from the server.
 */
public class LeftMenuContentsContainer {

    /**
     * Static, so the tree is shared across the process until resetDatas.
     */
    private static LeftMenuItem sOrganization;

    public static void setOrganization(LeftMenuItem organization) {
        sOrganization = organization;
    }

    /**
     * The entries in tree order (the organization, then each group followed by its vehicles);
     * empty while nothing is loaded.
     */
    public static List<LeftMenuItem> getItems() {
        // A new list on each call, so callers may change it without touching the tree. For
        // example, an organization with groups A (v1, v2) and B gives: organization, A, v1, v2, B.
        List<LeftMenuItem> items = new ArrayList<>();
        addWithChildren(sOrganization, items);
        return items;
    }

    private static void addWithChildren(LeftMenuItem item, List<LeftMenuItem> items) {
        if (item == null) {
            return;
        }
        items.add(item);
        // Null children marks a leaf.
        if (item.getChildren() != null) {
            for (LeftMenuItem child : item.getChildren()) {
                addWithChildren(child, items);
            }
        }
    }

    /**
     * Forgets the loaded tree, so that the next user's menu is loaded anew.
     */
    public static void resetDatas() {
        sOrganization = null;
    }
}
