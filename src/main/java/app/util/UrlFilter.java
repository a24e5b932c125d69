package app.util;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility class for managing and filtering URLs
 * Provides methods to identify specific URL patterns
 */
public final class UrlFilter {
    /**
     * List of URL patterns treated as search URLs
     * Currently supports YouTube search URLs
     */
    private static final ArrayList<String> searchPatterns;

    /**
     * Checks if the given URL contains any predefined search pattern
     * 
     * @param url The URL string to check against search patterns
     * @return true if the URL matches any search pattern, false otherwise
     */
    public static final boolean isSearchUrl(String url) {
        // A null url is not rejected here; it goes straight to the pattern check.
        Iterator<String> iterator = searchPatterns.iterator();
        while (iterator.hasNext()) {
            String pattern = iterator.next();
            // The loop returns on the first pattern that passes. With an empty pattern list the
            // result is always false.
            if (StringsKt.contains(url, pattern, false)) {
                return true;
            }
        }
        return false;
    }

    static {
        // Initialize list of URL patterns used for search detection
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("youtube.com/s/search");
        // The list is filled only here. Matching another URL form means adding its pattern in this
        // block.
        searchPatterns = arrayList;
    }
}
