// Stand-in for the Play licensing library's (LVL) ValidationException, which Maven Central does not
// serve.
package com.google.android.vending.licensing;

/**
 * Thrown by an {@link Obfuscator} when a stored value cannot be read back: it was changed, was
 * stored under another key, or was made with other key material.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
