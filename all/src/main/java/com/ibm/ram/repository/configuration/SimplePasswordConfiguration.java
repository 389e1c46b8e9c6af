/*
 * Keeps a string setting in encoded form in the store and the cache, and hands callers the decoded
 * text. Writes encode before the inherited store call, and reads decode what the inherited
 * getProperty returns. The default is kept encoded too, so both paths see one form, and
 * getEncodedProperty exposes the stored form.
 */
package com.ibm.ram.repository.configuration;

import com.ibm.ram.common.util.DataAccessHelper;
import com.ibm.ram.common.util.UtilitiesCommon;

import org.apache.log4j.Logger;

/**
 * SimpleConfiguration that encodes the string stored in the database.
 */
public class SimplePasswordConfiguration extends SimpleConfiguration<String> {

    public SimplePasswordConfiguration(String password, String defaultPassword, boolean cacheDB) {
        // Trimming is on here, so the inherited write trims the encoded text, not the clear one.
        super(password, true, encode(defaultPassword), cacheDB);
    }

    public SimplePasswordConfiguration(String password, String defaultPassword,
            ConfigurationInvalidationAdapter notification) {
        super(password, true, encode(defaultPassword), notification);
    }

    /**
     * One helper shared by encode and decode for every instance.
     */
    private static DataAccessHelper HELPER = new DataAccessHelper("PLACEHOLDER_KEY".toCharArray());

    private static Logger LOGGER = Logger.getLogger(SimplePasswordConfiguration.class);

    public SimplePasswordConfiguration(String key) {
        super(key);
    }

    public SimplePasswordConfiguration(String key, String defaultPassword) {
        super(key, encode(defaultPassword));
    }

    public static String encode(String clearPasswd) {
        // Null or whitespace-only input is returned as is, so a blank write still ends in the
        // inherited removal path once trimmed.
        if (!UtilitiesCommon.isEmptyStringTrimmed(clearPasswd)) {
            try {
                return HELPER.sendData(clearPasswd);
            } catch (DataAccessHelper.EncryptionException e) {
                LOGGER.error(e);
                // On failure the input is returned unchanged after logging.
                return clearPasswd;
            }
        }

        return clearPasswd;
    }

    public static String decode(String protectedPasswd) {
        if (!UtilitiesCommon.isEmptyStringTrimmed(protectedPasswd)) {
            try {
                // Any exception is logged, and the input is returned unchanged.
                return HELPER.recvData(protectedPasswd);
            } catch (Exception e) {
                LOGGER.error(e);
                return protectedPasswd;
            }
        }

        return protectedPasswd;
    }

    public String getEncodedProperty() {
        return super.getProperty();
    }

    public String getProperty() {
        return toReadable(super.getProperty());
    }

    /**
     * Decodes the protected value unless it is empty.
     */
    private String toReadable(String protectedProp) {
        return !UtilitiesCommon.isEmptyString(protectedProp) ? decode(protectedProp) : protectedProp;
    }

    /**
     * @see SimpleConfiguration#setPropertyDB(java.lang.Object)
     */
    protected Object setPropertyDB(String value) throws RAMConfigurationException,
            PropertyNotSetException {
        value = !UtilitiesCommon.isEmptyString(value) ? encode(value) : value;
        return super.setPropertyDB(value);
    }

    /**
     * @see AbstractConfiguration#getDefault()
     */
    protected String getDefault() {
        // Decoded here because the constructors stored the default in encoded form.
        return toReadable(getDefaultValue());
    }
}
