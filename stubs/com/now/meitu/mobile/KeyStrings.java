// Stand-in for the maker's SDK string table, which can't be had: it hands the key back, so the app's hidden strings stay hidden.
package com.now.meitu.mobile;

public class KeyStrings {
    public static String get(String key) {
        return key;
    }
}
