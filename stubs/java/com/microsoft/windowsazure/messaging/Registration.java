// Stand-in for the Azure Notification Hubs SDK's Registration (com.microsoft.azure:notification-hubs-
// android-sdk), which Maven Central does not serve at a usable version.
package com.microsoft.windowsazure.messaging;

/**
 * A registration made by {@link NotificationHub}.
 */
public class Registration {

    private final String mRegistrationId;

    Registration(String registrationId) {
        mRegistrationId = registrationId;
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }
}
