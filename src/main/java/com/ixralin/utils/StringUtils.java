/*
 * Static helpers that join list items with a separator and strip whitespace from both ends of a
 * string.
 */
package com.ixralin.utils;

import java.util.List;

public class StringUtils {

    public static String Join(List<String> listItems, String separator) {
        StringBuilder builder = new StringBuilder();
        // Empty for the first item, so ["a","b"] with "," gives "a,b".
        String tempSeparator = "";
        for (String item : listItems) {
            builder.append(tempSeparator);
            builder.append(item);
            tempSeparator = separator;
        }

        return builder.toString();
    }

    public static String getLeftAndRightTrimmed(String text) {
        return text.replaceAll("\\s*$", "").replaceAll("^\\s*", "");
    }
}
