/*
 * A text view that, except in layout preview, swaps in a typeface from VerdanaTypefaceManager,
 * picked by an integer from the first RobotoTextView styleable attribute.
 */
package com.quanorix.medical.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanorix.medical.R;
import com.quanorix.medical.util.VerdanaTypefaceManager;

public class LatoRegularTextView extends TextView {

	public LatoRegularTextView(Context context) {
		super(context);
		onInitTypeface(context, null, 1);
	}

	public LatoRegularTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitTypeface(context, attrs, 0);
	}

	public LatoRegularTextView(Context context, AttributeSet attrs, int defStyle) {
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
			// Unlike the sibling widgets, the fallback here is 1. A layout without the attribute
			// gets index 1, while the code-only constructor passes null attrs and keeps index 0.
			index = array
					.getInt(0, 1);
			array.recycle();
		}

		Typeface typeface = VerdanaTypefaceManager.obtainTypeface(context,
				index);
		setTypeface(typeface);
	}
}
