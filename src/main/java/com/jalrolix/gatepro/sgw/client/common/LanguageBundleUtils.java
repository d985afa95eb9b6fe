package com.jalrolix.gatepro.sgw.client.common;

import java.util.ResourceBundle;

/**
 * The UI texts, read from language.properties beside this class.
 */
public class LanguageBundleUtils {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("com.jalrolix.gatepro.sgw.client.common.language");

    public static String getString(String key) {
        return bundle.getString(key);
    }
}
