/*
 * Carries a string message between components and records whether a receiver has handled it yet:
 * the first call to Consume returns true and every later call returns false, so only one receiver
 * acts on it.
 */
package com.belrinix.membership.util;

public class CustomEvent {

    private boolean consumed = false;
    private final String message;

    public static final String MESSAGE_ON_CONTAINER_NAVIGATION_BTN_CLICKED = "message_onContainerNavigationBtnClicked";
    public static final String EVENT_NAVIGATION_BACK = "navigation_back";

    public static final String MESSAGE_ON_MEMBER_LOGIN_SUCCESS_FOR_FORMS_SUBMISSION_VIEW = "message_onMemberLoginSuccessForFormsSubmissionView";

    public CustomEvent(String msg) {
        message = msg;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Return true if this event has not yet been consumed
     */
    public boolean Consume(){
        // Read the old flag before setting it.
        boolean notYetConsumed = !consumed;
        consumed = true;
        return notYetConsumed;
    }


}
