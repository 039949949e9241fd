/*
 * Covers choosing a language and a category, which together decide the app id the app works with.
 * Leaflets open their list at once; magazines first load their app's issues from the server and
 * then open MainActivity. The offline test checks that language and category refuse to change with
 * a toast and start nothing. appId sets a language and category and reads back the mapped id.
 */
package com.quanorix.medical.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quanorix.medical.R;
import com.quanorix.medical.Wait;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageCategoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void languageIsStoredThenLeafletsCategoryOpensLeafletList() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Tapping Czech stores the language and moves straight on to CategoryActivity, with no
        // wait.
        language.findViewById(R.id.lang_cz).performClick();
        assertEquals(AppHelper.LANG_CZ_ID, AppHelper.GetLanguageId(context));
        assertEquals(CategoryActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());

        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // The leaflet category opens its list at once; the leaflets are synced separately by their
        // job.
        category.findViewById(R.id.cat_3).performClick();
        assertEquals(BasicIssuesActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void magazinesLoadTheirAppsIssuesThenOpenIssueList() {
        AppHelper.SetLanguageId(context, AppHelper.LANG_CZ_ID);
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        category.findViewById(R.id.cat_1).performClick();
        Intent[] next = new Intent[1];
        // Magazines need a server round trip before MainActivity starts, so the looper runs until
        // the intent appears.
        Wait.until(() -> (next[0] = shadowOf(category).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(AppHelper.APP_CZ_CZAS_ID, AppHelper.GetAppId(context));
        // The loaded issues are stored under the magazines app id, and the first one has id 3203.
        assertEquals(3203, DBManager.getInstance().getAllItemsByAppId(AppHelper.APP_CZ_CZAS_ID).get(0).getId());
    }

    @Test
    public void offlineLanguageStaysAndCategoryWithNothingStoredSaysSo() {
        AppHelper.SetLanguageId(context, AppHelper.LANG_PL_ID);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Offline, the language button refuses with a toast instead of opening the language
        // screen.
        category.findViewById(R.id.category_language).performClick();
        assertEquals(context.getString(R.string.offline_lang_disabled), ShadowToast.getTextOfLatestToast());

        // The server also refuses connections for this tap, and the finally block makes it
        // reachable again for later tests.
        ContentServer.get().setReachable(false);
        try {
            category.findViewById(R.id.cat_2).performClick();
            Wait.until(() -> context.getString(R.string.offline_category_disabled_0).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ContentServer.get().setReachable(true);
        }
        // The dialog opened for the attempt has been closed again once the failure toast shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(category).getNextStartedActivity());
    }

    @Test
    public void appIdComesFromCategoryAndLanguage() {
        assertEquals(AppHelper.APP_PL_CZAS_ID, appId(AppHelper.LANG_PL_ID, AppHelper.CAT_CZASOPISMA_ID));
        assertEquals(AppHelper.APP_CZ_KAT_ID, appId(AppHelper.LANG_CZ_ID, AppHelper.CAT_KATALOGI_ID));
        // The Macedonian language with category 2 maps to no app, so the lookup gives -1.
        assertEquals(-1, appId(AppHelper.LANG_MK_ID, 2));
    }

    /**
     * Stores both choices first, because GetAppIdBaseOnCatAndLang reads them back from the
     * settings.
     */
    private int appId(final int language, final int category) {
        AppHelper.SetLanguageId(context, language);
        AppHelper.SetCategoryId(context, category);
        return AppHelper.GetAppIdBaseOnCatAndLang(context);
    }
}
