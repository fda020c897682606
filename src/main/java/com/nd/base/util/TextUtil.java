/*
 * Prefixes text, line by line, with a single indent character.
 */
package com.nd.base.util;

public class TextUtil {

    /** Starts every non-empty line of text with indent; null gives "". */
    public static CharSequence format(String text, char indent) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // A limit of -1 keeps trailing empty lines, so "a\n" stays two lines and the final newline
        // survives.
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            // Whitespace-only lines get no indent; for example "a\n \nb" indents only a and b.
            if (!lines[i].trim().isEmpty()) {
                sb.append(indent);
            }
            sb.append(lines[i]);
        }
        return sb.toString();
    }
}
