/*
 * Maps a tab type to a membership kind by exact, case-sensitive match: "members" gives PUTTI,
 * "Azure Active Directory" gives ACTIVE_DIRECTORY, and anything else or null gives UNSPECIFIED.
 * get returns the kind stored in GlobalVariables.
 */
package com.belvinor;

import com.belvinor.model.Tab;

public enum MemberType {
    UNSPECIFIED,
    PUTTI,
    ACTIVE_DIRECTORY
    ;

    public static MemberType fromTab(Tab tab) {
        return tab == null ? UNSPECIFIED : fromString(tab.getType());
    }

    public static MemberType fromString(String type) {
        return type == null ? UNSPECIFIED : type.equals("members") ? PUTTI : type.equals("Azure Active Directory") ? ACTIVE_DIRECTORY : UNSPECIFIED;
    }

    public static MemberType get() {
        return GlobalVariables.getInstance().memberType;
    }
}
