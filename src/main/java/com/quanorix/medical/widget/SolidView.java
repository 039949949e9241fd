/*
 * A view that paints a plain background color taken from the color resource referenced by the
 * first attribute of its SolidView styleable. With no attrs, or no such attribute, it keeps the
 * default background.
 */
package com.quanorix.medical.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.quanorix.medical.R;

public class SolidView extends View {
	private static final String TAG = SolidView.class.getName();

	public SolidView(final Context context) {
		super(context);
		onInitBackground(context, null, 0);
	}

	public SolidView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		onInitBackground(context, attrs, 0);
	}

	public SolidView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		onInitBackground(context, attrs, defStyle);
	}

	private void onInitBackground(final Context context,
			final AttributeSet attrs, final int defStyle) {
		if (attrs != null) {
			final TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.SolidView, defStyle, 0);
			if (array.hasValue(0)) {
				// The value -1 is returned when the attribute is not a resource reference, so a
				// literal color written in the layout is skipped. There is no isInEditMode check,
				// so this also runs in layout preview.
				final int colorId = array.getResourceId(
						0, -1);
				if (colorId != -1) {
					setBackgroundColor(context.getResources().getColor(colorId));
				}
			}
			array.recycle();
		}
	}
}
