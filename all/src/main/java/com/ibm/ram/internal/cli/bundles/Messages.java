/*
 * Looks up CLI text in a resource bundle that is loaded once when the class initializes. A key
 * absent from the bundle does not throw; getString returns the key wrapped in exclamation marks,
 * so key k yields "!k!".
 */
package com.ibm.ram.internal.cli.bundles;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.ibm.ram.internal.cli.bundles.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
