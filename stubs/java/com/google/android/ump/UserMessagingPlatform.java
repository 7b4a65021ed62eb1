/*
 * Stand-in for the User Messaging Platform entry point (consent service, not available here).
 */
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }
}
