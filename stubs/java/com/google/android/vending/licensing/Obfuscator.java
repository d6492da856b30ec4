// Stand-in for the Play licensing library's (LVL) Obfuscator interface, which Maven Central does not
// serve.
package com.google.android.vending.licensing;

/**
 * Turns values into opaque strings for storage and back.
 */
public interface Obfuscator {

    /**
     * @param original the value to hide, may be null
     * @param key      the name the value is stored under; the result only reads back under it
     * @return the hidden form, or null for a null value
     */
    String obfuscate(String original, String key);

    /**
     * @param obfuscated a value made by {@link #obfuscate}, may be null
     * @param key        the name the value was stored under
     * @return the original value, or null for a null value
     * @throws ValidationException when the value was changed, or was made for another key or with
     *                             other key material
     */
    String unobfuscate(String obfuscated, String key) throws ValidationException;
}
