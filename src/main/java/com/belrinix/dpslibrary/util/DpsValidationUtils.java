package com.belrinix.dpslibrary.util;

import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks use only prefixes and lengths; no digit or checksum test is done.
 */
public class DpsValidationUtils {

    /**
     * Check if cardNumber is American Express by looking at the first 2 digits of the card number
     *
     * @param cardNumber The card number
     * @return true if the card is AmericanExpress, false if the card number is anything other at
     * all.
     */
    public static boolean isAmericanExpress(@Nullable String cardNumber) {
        if (cardNumber == null || cardNumber.length() < 2) {
            return false;
        }

        final String firstDigit = cardNumber.substring(0, 1);
        final String secondDigit = cardNumber.substring(1, 2);

        // For example, "34…" and "37…" are American Express, while "35…" is not.
        return firstDigit.equals("3") && (secondDigit.equals("4") || secondDigit.equals("7"));
    }

    /**
     * Check if cardNumber is diners by looking at the first 2 digits of the card number
     *
     * @param cardNumber The card number
     * @return true if the card is Diners, false if the card number is anything other at
     * all.
     */
    public static boolean isDiners(@Nullable String cardNumber) {
        if (cardNumber == null || cardNumber.length() < 2) {
            return false;
        }

        final String firstDigit = cardNumber.substring(0, 1);
        final String secondDigit = cardNumber.substring(1, 2);

        return firstDigit.equals("3")
                && (secondDigit.equals("0") || secondDigit.equals("6") || secondDigit.equals("8"));
    }

    /**
     * If cardNumber is:
     * <p>- not null
     * <p>- 15 digits long for AmericanExpress, 14 for Diners, 16 for any other card
     * <p>then this method returns true.
     *
     * Otherwise it returns false.
     * @param cardNumber The card number
     */
    public static boolean isCardNumberValid(@Nullable String cardNumber){
        if (cardNumber != null) {
            int length = cardNumber.length();
            // The American Express and Diners prefixes do not overlap, so this order does not
            // change the result. For example, a 14-character "30…" passes and a 16-character "4…"
            // passes. Spaces count toward length.
            if (isAmericanExpress(cardNumber)) {
                return length == 15;
            }
            if (isDiners(cardNumber)) {
                return length == 14;
            }
            return length == 16;
        } else {
            return false;
        }
    }

    /**
     * If the expiry date length == 4, is a valid value for month, and is in the future,
     * then this method returns true.
     *
     * Otherwise it returns false.
     */
    public static boolean isCardExpiryDateValid(@Nullable String expiryDate){
        return isCardExpiryLengthValid(expiryDate) &&
                isCardExpiryMonthValid(expiryDate) &&
                isCardExpiryInFuture(expiryDate);
    }

    public static boolean isCardExpiryLengthValid(@Nullable String expiryDate) {
        // Expected format is MMyy with no separator, e.g. "0927".
        return expiryDate != null && expiryDate.length() == 4;
    }

    /**
     * If the expiry date is a valid value for month, then this method returns true.
     *
     * Otherwise it returns false.
     */
    public static boolean isCardExpiryMonthValid(@Nullable String expiryDate){
        if (expiryDate == null) {
            return false;
        } else {
            try {
                // Only the first two characters are read as the month, so "1a27" fails on the
                // parse and "1327" fails the range check.
                int month = Integer.parseInt(expiryDate.substring(0, 2));
                return month >= 1 && month <= 12;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /**
     * If the expiry date is in the future, then this method returns true.
     *
     * Otherwise it returns false.
     */
    public static boolean isCardExpiryInFuture(@Nullable String expiryDate){
        if (expiryDate == null) {
            return false;
        } else {
            try {
                int month = Integer.parseInt(expiryDate.substring(0, 2));
                // Two-digit years are compared directly, and the current month still counts as
                // valid. In month 05 of year 25, "0525" and "0126" pass but "0425" fails.
                int year = Integer.parseInt(expiryDate.substring(2));
                SimpleDateFormat sdf = new SimpleDateFormat("MMyy", Locale.US);
                String currentDate =  sdf.format(new Date());
                int currentMonth = Integer.parseInt(currentDate.substring(0,2));
                int currentYear = Integer.parseInt(currentDate.substring(2));
                return currentYear == year && month >= currentMonth
                        || year > currentYear;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /**
     * If the cvc number is not null and is 3 or more digits, then this method returns true.
     *
     * Otherwise it returns false.
     */
    public static boolean isCardCvcValid(@Nullable String cardCvc){
        // Only the length is checked, so any three or more characters pass, digits or not.
        return cardCvc != null && cardCvc.length() >= 3;
    }
}
