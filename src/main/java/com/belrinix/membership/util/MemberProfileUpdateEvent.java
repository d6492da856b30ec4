package com.belrinix.membership.util;

/**
 * An event raised when member successfully update his profile. The receiver can
 * re-request member info.
 */
public class MemberProfileUpdateEvent {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public MemberProfileUpdateEvent() {
    }

}
