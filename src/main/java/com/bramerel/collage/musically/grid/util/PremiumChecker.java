package com.bramerel.collage.musically.grid.util;

import android.content.Context;

/**
 * The purchase state, as stored in shared preferences. Nothing in the app can buy, so it answers
 * unpaid unless the stored state says otherwise.
 */
public class PremiumChecker {
    public static final String PREFS = "purchase";
    public static final String KEY_PREMIUM = "premium";

    public static boolean isPremium(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PREMIUM, false);
    }
}
