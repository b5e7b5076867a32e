package com.alvator.util;

/**
 * Character helpers.
 */
public class CharUtil {

    /**
     * Replaces each \\uXXXX escape (four hex digits) by its character; the rest of the text is
     * kept as it is. A malformed escape throws IllegalArgumentException.
     */
    public static String decodeSlashU(String text) {
        if (text == null || text.indexOf("\\u") < 0)
            return text;
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'u') {
                if (i + 6 > text.length())
                    throw new IllegalArgumentException("Malformed \\u escape at " + i);
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }
}
