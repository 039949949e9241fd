/*
 * An AppCompat button whose typeface, outside layout preview, is chosen from
 * VerdanaTypefaceManager by an integer index in the first RobotoTextView styleable attribute, 0 by
 * default.
 */
package com.quanorix.medical.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.quanorix.medical.R;
import com.quanorix.medical.util.VerdanaTypefaceManager;

public class VerdanaButton extends AppCompatButton {

    public VerdanaButton(Context context) {
        super(context);
        onInitTypeface(context, null, 0);
    }

    public VerdanaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor passes 1, not 0, as the default style attribute that
        // obtainStyledAttributes uses in onInitTypeface. The three-argument form passes the
        // caller's defStyle instead.
        onInitTypeface(context, attrs, 1);
    }

    public VerdanaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInitTypeface(context, attrs, defStyle);
    }

    private void onInitTypeface(Context context, AttributeSet attrs,
                                int defaultStyle) {
        if (isInEditMode()) {
            // avoid exception in edit mode
            return;
        }
        int index = 0;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.RobotoTextView, defaultStyle, 0);
            index = array
                    .getInt(0, 0);
            // Recycling returns the pooled array, so it must not be read after this line.
            array.recycle();
        }

        Typeface typeface = VerdanaTypefaceManager.obtainTypeface(context,
                index);
        setTypeface(typeface);
    }
}
