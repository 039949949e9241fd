package com.quanorix.medical.util;

import android.text.Html;
import android.text.Spanned;

public final class TextHelper {

    /**
     * Applies the HTML markup of the text, so "<b>New</b> issue" shows "New" in bold.
     */
    public static Spanned Bold(final String text) {
        // A null text gives an empty Spanned instead of failing.
        return Html.fromHtml(text == null ? "" : text, Html.FROM_HTML_MODE_LEGACY);
    }
}
