/*
 * An edit text that, except in layout preview, takes its typeface from VerdanaTypefaceManager by
 * the integer index in the first RobotoTextView styleable attribute.
 */
package com.quanorix.medical.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quanorix.medical.R;
import com.quanorix.medical.util.VerdanaTypefaceManager;

public class VerdanaEditText extends EditText{
	public VerdanaEditText(Context context) {
		super(context);
		onInitTypeface(context, null, 0);
	}

	public VerdanaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitTypeface(context, attrs, 0);
	}

	public VerdanaEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onInitTypeface(context, attrs, defStyle);
	}
	
	private void onInitTypeface(Context context, AttributeSet attrs,
			int defaultStyle) {
		// Layout preview returns before any typeface lookup, so the preview shows the widget's
		// default font.
		if (isInEditMode()) {
			// avoid exception in edit mode
			return;
		}
		int index = 0;
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.RobotoTextView, defaultStyle, 0);
			// The fallback 0 matches the starting value, so a missing attribute and a null attrs
			// give the same typeface.
			index = array.getInt(
					0, 0);
			array.recycle();
		}

		Typeface typeface = VerdanaTypefaceManager.obtainTypeface(context,
				index);
		setTypeface(typeface);
	}
}
