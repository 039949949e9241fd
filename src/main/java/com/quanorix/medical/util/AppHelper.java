/*
 * Keeps the user's language, category, app ID and login email in one private SharedPreferences
 * file, and maps the stored language and category onto icons, locale codes, app IDs and bit masks.
 * Each setter writes one key with apply(), so the matching getter sees the new value at once while
 * the disk write happens later. Most derived getters start by reading the language ID, so their
 * results follow the last SetLanguageId call. Unset or unknown IDs fall back to a default chosen
 * separately in each method rather than failing.
 */
package com.quanorix.medical.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanorix.medical.R;

@SuppressWarnings("StaticMethodOnlyUsedInOneClass")
public class AppHelper {
    /**
     * Language IDs stored under the language key; IsLanguageIdSet treats 0 and negative values as
     * unset.
     */
    public static final int LANG_PL_ID = 1;
    public static final int LANG_CZ_ID = 2;
    public static final int LANG_SK_ID = 3;
    public static final int LANG_HU_ID = 4;
    public static final int LANG_MK_ID = 5;

    /**
     * Category IDs stored under the category key; only the first two take part in
     * GetAppIdBaseOnCatAndLang.
     */
    public static final int CAT_CZASOPISMA_ID = 1;
    public static final int CAT_KATALOGI_ID = 2;
    public static final int CAT_ULOTKI_ID = 3;

    /**
     * Single-bit masks, one per language, so several can be combined in one int and tested with
     * Is.
     */
    public static final int APP_MK_MASK = 1;
    public static final int APP_HU_MASK = 2;
    public static final int APP_CZ_MASK = 4;
    public static final int APP_SK_MASK = 8;
    public static final int APP_PL_MASK = 16;

    /**
     * App IDs returned by GetAppIdBaseOnCatAndLang, one for each language and category pair;
     * LANG_MK_ID has no pair here.
     */
    public static final int APP_PL_KAT_ID = 200;
    public static final int APP_PL_CZAS_ID = 201;
    public static final int APP_CZ_KAT_ID = 202;
    public static final int APP_CZ_CZAS_ID = 203;
    public static final int APP_SK_KAT_ID = 204;
    public static final int APP_SK_CZAS_ID = 205;
    public static final int APP_HU_KAT_ID = 206;
    public static final int APP_HU_CZAS_ID = 207;

    /**
     * Name of the private preferences file used by every getter and setter in this class.
     */
    private static final String SHARED_PREFERENCES = "Shared_Preferences";

    private static final String APP_ID_KEY = "Application_Id";
    private static final String LANGUAGE_ID_KEY = "Language_Id";
    private static final String APP_LOGIN_EMAIL = "Login_Email";
    private static final String CATEGORY_ID_KEY = "Category_Id";

    /**
     * Default returned for unset language, app and category IDs; it matches none of the IDs above,
     * so lookups on it reach their default branches.
     */
    private static final int DefaultApplicationId = -1;

    public static void SetLanguageId(Context appContext, int id) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt(LANGUAGE_ID_KEY, id);
        // apply() updates the in-memory copy at once and writes to disk in the background, so no
        // success flag comes back.
        ed.apply();
    }

    public static int GetLanguageId(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Returns -1 when no language was ever stored.
        return preferences.getInt(LANGUAGE_ID_KEY, DefaultApplicationId);
    }

    public static void SetLoginEmail(Context appContext, String email) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(APP_LOGIN_EMAIL, email);
        ed.apply();
    }

    public static String GetLoginEmail(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Returns an empty string when no email was stored.
        return preferences.getString(APP_LOGIN_EMAIL, "");
    }

    public static void SetAppId(Context appContext, int id) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt(APP_ID_KEY, id);
        ed.apply();
    }

    public static int GetAppId(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getInt(APP_ID_KEY, DefaultApplicationId);
    }

    /**
     * Logs out by resetting only the app ID to -1; language, category and email stay stored.
     */
    public static void Logout(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt(APP_ID_KEY, DefaultApplicationId);
        ed.apply();
    }

    public static void SetCategoryId(Context appContext, int id) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt(CATEGORY_ID_KEY, id);
        ed.apply();
    }

    public static int GetCategoryId(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getInt(CATEGORY_ID_KEY, DefaultApplicationId);
    }

    public static boolean IsLanguageIdSet(Context appContext) {
        // True only for stored IDs of 1 or more, so the -1 default reads as unset.
        return GetLanguageId(appContext) > 0;
    }

    /**
     * Derives the app ID from the stored language and category. Example: language 3 with category
     * 2 gives 204, while language 5, category 3 or anything unset falls through every branch and
     * returns -1.
     */
    public static int GetAppIdBaseOnCatAndLang(Context appContext) {
        int id = GetLanguageId(appContext);
        int cat = GetCategoryId(appContext);
        int appId = DefaultApplicationId;
        if (id == AppHelper.LANG_PL_ID && cat == CAT_CZASOPISMA_ID) {
            appId = AppHelper.APP_PL_CZAS_ID;
        } else if (id == AppHelper.LANG_PL_ID && cat == CAT_KATALOGI_ID) {
            appId = AppHelper.APP_PL_KAT_ID;
        } else if (id == AppHelper.LANG_CZ_ID && cat == CAT_CZASOPISMA_ID) {
            appId = AppHelper.APP_CZ_CZAS_ID;
        } else if (id == AppHelper.LANG_CZ_ID && cat == CAT_KATALOGI_ID) {
            appId = AppHelper.APP_CZ_KAT_ID;
        } else if (id == AppHelper.LANG_SK_ID && cat == CAT_CZASOPISMA_ID) {
            appId = AppHelper.APP_SK_CZAS_ID;
        } else if (id == AppHelper.LANG_SK_ID && cat == CAT_KATALOGI_ID) {
            appId = AppHelper.APP_SK_KAT_ID;
        } else if (id == AppHelper.LANG_HU_ID && cat == CAT_CZASOPISMA_ID) {
            appId = AppHelper.APP_HU_CZAS_ID;
        } else if (id == AppHelper.LANG_HU_ID && cat == CAT_KATALOGI_ID) {
            appId = AppHelper.APP_HU_KAT_ID;
        }
        Logcat.i("LANGHELPER", Integer.toString(appId));
        return appId;
    }

    /**
     * Unset or unknown languages get a separate default drawable, not the per-language PL icon.
     */
    public static int GetIconResource(Context appContext) {
        int id = GetLanguageId(appContext);
        switch (id) {
            case LANG_CZ_ID:
                return R.drawable.ic_cz;
            case LANG_PL_ID:
                return R.drawable.ic_pl;
            case LANG_SK_ID:
                return R.drawable.ic_sk;
            case LANG_HU_ID:
                return R.drawable.ic_hu;
            case LANG_MK_ID:
                return R.drawable.ic_mk;
            default:
                return R.drawable.pl;
        }
    }

    /**
     * The three category icon getters all return the same bordered drawable whatever the language.
     */
    public static int GetIconResourceForCat1(Context appContext) {
        return R.drawable.border_image;
    }

    public static int GetIconResourceForCat2(Context appContext) {
        GetLanguageId(appContext);
        return R.drawable.border_image;
    }

    public static int GetIconResourceForCat3(Context appContext) {
        GetLanguageId(appContext);
        return R.drawable.border_image;
    }


    public static int GetBannerResource(Context appContext) {
        return R.drawable.baner_quanorix;
    }

    /**
     * Returns "??" for an unset or unknown language.
     */
    public static String GetLanguageShortName(Context appContext) {
        int id = GetLanguageId(appContext);
        switch (id) {
            case LANG_CZ_ID:
                return "CZ";
            case LANG_PL_ID:
                return "PL";
            case LANG_HU_ID:
                return "HU";
            case LANG_MK_ID:
                return "MK";
            case LANG_SK_ID:
                return "SK";
            default:
                return "??";
        }
    }

    /**
     * Returns the locale code for the stored language; CZ maps to "cs", not "cz", and unset or
     * unknown IDs fall back to "pl".
     */
    public static String GetLocale(Context appContext) {
        int id = GetLanguageId(appContext);
        switch (id) {
            case LANG_CZ_ID:
                return "cs";
            case LANG_PL_ID:
                return "pl";
            case LANG_HU_ID:
                return "hu";
            case LANG_MK_ID:
                return "mk";
            case LANG_SK_ID:
                return "sk";
            default:
                return "pl";
        }
    }

    /**
     * Unset or unknown languages get the PL mask, the same fallback GetLocale uses.
     */
    public static int GetMask(Context appContext) {
        int id = GetLanguageId(appContext);
        switch (id) {
            case LANG_CZ_ID:
                return APP_CZ_MASK;
            case LANG_PL_ID:
                return APP_PL_MASK;
            case LANG_HU_ID:
                return APP_HU_MASK;
            case LANG_MK_ID:
                return APP_MK_MASK;
            case LANG_SK_ID:
                return APP_SK_MASK;
            default:
                return APP_PL_MASK;
        }
    }


    /**
     * True when every bit of mask is set in value. Example: value 20 (16 | 4) with mask 4 gives 20
     * & 4 = 4, true; with mask 6 it also gives 4, not 6, so false.
     */
    public static boolean Is(int value, int mask) {
        return (value & mask) == mask;
    }

}
