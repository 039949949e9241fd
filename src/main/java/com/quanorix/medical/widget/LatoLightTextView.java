/*
 * A text view that, outside layout preview, takes its typeface from VerdanaTypefaceManager, chosen
 * by an integer index read from the first attribute of the RobotoTextView styleable.
 */
package com.quanorix.medical.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanorix.medical.R;
import com.quanorix.medical.util.VerdanaTypefaceManager;

public class LatoLightTextView extends TextView{
	public LatoLightTextView(Context context) {
		super(context);
		// attrs is null here, so the 1 is never read and the index stays 0.
		onInitTypeface(context, null, 1);
	}

	public LatoLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitTypeface(context, attrs, 0);
	}

	public LatoLightTextView(Context context, AttributeSet attrs, int defStyle) {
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
			// Index 0 is the styleable's first attribute, and a missing value falls back to 0. The
			// pooled TypedArray is recycled right after the read.
			index = array.getInt(
					0, 0);
			array.recycle();
		}

		Typeface typeface = VerdanaTypefaceManager.obtainTypeface(context,
				index);
		setTypeface(typeface);
	}
}
