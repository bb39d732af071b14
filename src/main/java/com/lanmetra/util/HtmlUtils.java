package com.lanmetra.util;

public class HtmlUtils {
    /**
     * Feed text for display: non-breaking and runs of white space become single spaces, trimmed;
     * with stripTags, markup tags are removed first.
     */
    public static String clean(String text, boolean stripTags) {
        if (text == null) return null;
        // Tags become spaces rather than nothing, so words on either side don't run together; the
        // next step collapses the extra spaces.
        if (stripTags) text = text.replaceAll("<[^>]*>", " ");
        return text.replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
    }
}
