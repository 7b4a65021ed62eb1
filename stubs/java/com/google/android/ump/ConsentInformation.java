/*
 * Stand-in for the User Messaging Platform's ConsentInformation (consent service, not available
 * here). Its consent state lives in the "ump_consent" preferences; reset clears them.
 */
package com.google.android.ump;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private SharedPreferences pref;

    ConsentInformation(Context context) {
        pref = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void reset() {
        pref.edit().clear().apply();
    }
}
