/*
 * Resolves the current member's id from whichever login source is active, Putti membership or
 * Active Directory. memberIdOrNull first sets the shared member type in GlobalVariables if it is
 * still unspecified, preferring Putti, and then reads the id from the matching service. memberId
 * substitutes "0" when nobody is logged in. isLoggedIn checks only the source recorded in the
 * member type.
 */
package com.belvinor.improved.booking.utils;

import com.belvinor.GlobalVariables;
import com.belvinor.MemberType;
import com.belvinor.improved.active_directory.service.ActiveDirectoryService;
import com.belrinix.membership.PuttiMember;

public class MemberUtils {
    
    public static String memberId() {
        String id = memberIdOrNull();
        if (id == null) {
            // Callers get "0" instead of null when no member is logged in.
            id = "0";
        }
        return id;
    }
    
    public static String memberIdOrNull() {
        //first populate member type
        if (GlobalVariables.getInstance().memberType == MemberType.UNSPECIFIED) {
            if (PuttiMember.getInstance().isMemberLoggedIn()) {
                GlobalVariables.getInstance().memberType = MemberType.PUTTI;
            } else if (ActiveDirectoryService.getInstance().isLoggedIn()) {
                GlobalVariables.getInstance().memberType = MemberType.ACTIVE_DIRECTORY;
            }
        }
        
        // an active directory user that is not logged in falls through to the Putti member check
        switch (GlobalVariables.getInstance().memberType) {
            case ACTIVE_DIRECTORY: {
                ActiveDirectoryService adserv = ActiveDirectoryService.getInstance();
                if (adserv.isLoggedIn()) {
                    return adserv.getUserId();
                }
            }
            // Any member type other than these two skips both cases and returns null.
            case PUTTI: {
                PuttiMember pm = PuttiMember.getInstance();
                if (pm.isMemberLoggedIn()) {
                    return pm.getMemberID();
                }
            }
        }
        return null;
    }
    
    public static boolean isLoggedIn() {
        switch (GlobalVariables.getInstance().memberType) {
            case PUTTI:
                return PuttiMember.getInstance().isMemberLoggedIn();
            case ACTIVE_DIRECTORY:
                return ActiveDirectoryService.getInstance().isLoggedIn();
        }
        // An unspecified or any other member type counts as logged in.
        return true;
    }
}
