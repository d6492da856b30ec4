/*
 * Integer constants for response status codes. 200, 400, 401, 403 and 503 are standard HTTP
 * statuses. The 600s are grouped by member validation, registration, tokens and password reset,
 * and 700 is the external-system code.
 */
package com.belrinix.membership.network;

public class ErrorCode {

    /*
    SUCCESS RESPONSE CODE
     */
    public static final int OK = 200;

    /*
     * GLOBAL ERROR
     */
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int NOT_AUTHORISED = 401;
    public static final int INVALID_REQUEST = 400;

    public static final  int FORBIDDEN = 403;

    /*
     * ERROR WHEN VALIDATING A USER
     */
    public static final int MEMBER_NOT_FOUND = 600;
    public static final int INVALID_PASSWORD = 601;
    public static final int NO_SUBSCRIPTION = 602;

    /*
     * ERROR WHEN REGISTERING A USER
     */
    public static final int BUSINESS_NOT_FOUND = 603;
    public static final int BUSINESS_ALREADY_EXIST = 604;
    public static final int MEMBER_ALREADY_EXIST = 605;
    public static final int ALREADY_HAS_SUBSCRIPTION = 606;
    public static final int CUSTOM_FIELD_NOT_FOUND = 613;

    /*
     * TOKEN ERRORS
     */
    public static final int INVALID_TOKEN = 607;

    /*
    * ERROR WHEN RESETTING PASSWORD
    * */
    public static final int PASSWORD_NOT_MATCH = 609;
    public static final int PASSWORD_TOO_SHORT = 610;
    public static final int PASSWORD_RESET_TOKEN_EXPIRED = 611;
    public static final int PASSWORD_RESET_TOKEN_NOT_FOUND = 612;


    /**
     * 608 sits out of numeric order here. The 600s run from 600 to 615 with no gaps, so a new code
     * in that range would take 616.
     */
    public static final int TOKEN_EXPIRED = 608;


    /*
    * ERROR FOR EXTERNAL SYSTEM
    * */
    public static final int EXTERNAL_ERROR = 700;

    /**
     * 614 and 615 belong to no labelled group above.
     */
    public static final int REQUIRED_FIELDS_NOT_PROVIDED = 614;
    public static final int MEMBER_APPROVAL_PENDING = 615;
}
