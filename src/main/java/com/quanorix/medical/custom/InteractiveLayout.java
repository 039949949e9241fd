/*
 * Transparent container built from one ActionR, holding its key, type, icon colours and value. The
 * constructor copies these values and then chooses by action type whether to add an
 * InteractiveButton and which icon to give it. A click type or an unknown type adds none and
 * leaves mInteractiveButton null. itemClicked reports the stored key to the listener, and
 * animateBackground runs a repeating highlight fade over the layout.
 */
package com.quanorix.medical.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.quanorix.medical.R;
import com.quanorix.medical.model.ActionR;

public final class InteractiveLayout extends RelativeLayout
{
	private static final int ROTATE_ANIMATION_PAUSE = 7_000;
	/**
	 * Null for the click type and for unrecognised types, because only setShowButton assigns it.
	 */
	public InteractiveButton mInteractiveButton;

	// Data
	private final String                 mKey;
	private final String                 mActionTypeId;
	private final boolean                mIsVisible;
	private final int                    mIconBackgroundColor;
	private final int                    mIconColor;
	private final String                 mAction;
	private InteractiveClickListener mClickListener;

	public InteractiveLayout(final Context _context, final ActionR _action,
			final InteractiveClickListener _clickListener)
	{
		super(_context);

		setBackgroundColor(Color.TRANSPARENT);

		mKey = _action.getKey();
		mActionTypeId = _action.getType();
		mIsVisible = _action.getIconVisible();
		mIconBackgroundColor = _action.getIconBackgroundColor();
		mIconColor = _action.getIconColor();
		mAction = _action.getValue();

		// Must run after the fields above are set, since it reads the type, visibility, colours
		// and value.
		setButtonActionType();

		mClickListener = _clickListener;
	}

	@Override protected void onAnimationEnd()
	{
		super.onAnimationEnd();

		new Handler().postDelayed(() -> {
		}, ROTATE_ANIMATION_PAUSE);

	}

	/**
	 * Fades from transparent to the highlight colour and back over 2 s each way, then restarts
	 * after a 7 s delay on every end while the layout is attached to a window.
	 */
	public void animateBackground(){
		final int startColor = getResources().getColor(R.color.transparent);
		final int endColor = getResources().getColor(R.color.interactive_background);
		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
		colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
		colorAnimation.setRepeatCount(1);
		colorAnimation.setDuration(2_000);
		// ArgbEvaluator blends all four channels, so the background passes through partly
		// transparent shades of the highlight colour.
		colorAnimation.addUpdateListener(animator -> this.setBackgroundColor((int)animator.getAnimatedValue()));
		colorAnimation.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(final Animator animation)
			{
				super.onAnimationEnd(animation);
				// Stops the loop once the layout leaves the window; otherwise every end would
				// start the animator again.
				if (!isAttachedToWindow())
					return;
				colorAnimation.setStartDelay(ROTATE_ANIMATION_PAUSE);
				colorAnimation.start();
			}
		});
		colorAnimation.start();

	}

	private void setShowButton()
	{
		mInteractiveButton = new InteractiveButton(getContext());
		addView(mInteractiveButton);

	}

	private void setButtonActionType()
	{
		// Switching on a String throws NullPointerException if the type is null.
		switch (mActionTypeId)
		{
		case "click":
			/* new Button as only Background class  */

			break;
		case ActionR.ACTION_TYPE_LINK:
			setShowButton();

			// With the icon hidden, the button is still added but gets no background or image, and
			// the layout stays transparent.
			if (mIsVisible)
			{
				// Any value containing either host text, for example one whose host is youtu.be,
				// gets the video icon instead of the link icon.
				if (mAction.contains("youtube.com") || mAction.contains("youtu.be"))
					mInteractiveButton.setAsVideo(mIconBackgroundColor,
							mIconColor);
				else
					mInteractiveButton.setAsLink(mIconBackgroundColor,
							mIconColor);
			}
			else
			{
				setBackgroundColor(Color.TRANSPARENT);
			}

			break;
		case ActionR.ACTION_TYPE_GALLERY:

			setShowButton();

			if (mIsVisible)
				mInteractiveButton.setAsGallery(mIconBackgroundColor,
						mIconColor);
			else
			{
				setBackgroundColor(Color.TRANSPARENT);
			}

			break;
		case ActionR.ACTION_TYPE_AUDIO:
			setShowButton();

			if (mIsVisible)
				mInteractiveButton.setAsAudio(mIconBackgroundColor,
						mIconColor);
			else
			{
				setBackgroundColor(Color.TRANSPARENT);
			}

			break;
		case ActionR.ACTION_TYPE_TEL:
			setShowButton();

			if (mIsVisible)
				mInteractiveButton.setAsTel(mIconBackgroundColor,
						mIconColor);
			else
			{
				setBackgroundColor(Color.TRANSPARENT);
			}

			break;
		case ActionR.ACTION_TYPE_VIDEO:
			setShowButton();

			if (mIsVisible)
				mInteractiveButton.setAsVideo(mIconBackgroundColor,
						mIconColor);
			else
			{
				setBackgroundColor(Color.TRANSPARENT);
			}

			break;
		default:

		}

	}


	/**
	 * Parses the text as a Java long: "42" and "-7" give true. "4.2", null and values beyond the
	 * long range give false, because the parse throws and the catch returns false.
	 */
	public static boolean isNumber(final String _number)
	{
		try
		{
			Long.parseLong(_number);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void itemClicked()
	{
		// A null listener turns the click into a no-op.
		if (mClickListener != null)
		{
			mClickListener.onInteractiveViewClicked(this.mKey);
		}
	}
}
