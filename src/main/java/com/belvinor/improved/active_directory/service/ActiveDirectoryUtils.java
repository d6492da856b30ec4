/*
 * Tells whether a URL belongs to a fixed set of Microsoft web app hosts, by a SharePoint pattern
 * or by prefix.
 */
package com.belvinor.improved.active_directory.service;

public class ActiveDirectoryUtils {

    private static String AD_domains[] = {"https://outlook", "https://yammer.com",
        "https://tasks.office.com", "https://aus.delve.office.com", "https://office.live.com",
        "https://sway.com", "https://web.powerapps.com", "https://flow.microsoft.com",
        "https://teams.microsoft.com", "https://home.dynamics.com", "https://appsource.microsoft.com"};

    public static boolean isActiveDirectoryUrl(String url) {
        if (url.matches("https://.*.sharepoint.com")) {
            return true;
        }
        for (String domain : AD_domains) {
            if (url.startsWith(domain)) {
                return true;
            }
        }
        return false;
    }

}
