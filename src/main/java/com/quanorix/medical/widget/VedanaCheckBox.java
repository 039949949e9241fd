/*
 * A check box that, except in layout preview, sets its typeface from VerdanaTypefaceManager using
 * an integer index from the first RobotoTextView styleable attribute. The index is 0 when the
 * attribute is absent or the box is built from code.
 */
package com.quanorix.medical.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.quanorix.medical.R;
import com.quanorix.medical.util.VerdanaTypefaceManager;

public class VedanaCheckBox extends CheckBox {
	public VedanaCheckBox(Context context) {
		super(context);
		onInitTypeface(context, null, 0);
	}

	public VedanaCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitTypeface(context, attrs, 0);
	}

	public VedanaCheckBox(Context context, AttributeSet attrs, int defStyle) {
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
			// The style lookup uses the caller's defStyle, or 0 from the shorter constructors. The
			// TypedArray is pooled and is recycled once the index has been read.
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.RobotoTextView, defaultStyle, 0);
			index = array.getInt(
					0, 0);
			array.recycle();
		}

		Typeface typeface = VerdanaTypefaceManager.obtainTypeface(context,
				index);
		setTypeface(typeface);
	}
}
