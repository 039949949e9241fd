/*
 * Circular image button whose oval background darkens while pressed or selected and whose icon is
 * a tinted action drawable. A caller picks the look with one of the setAsX methods. Each of them
 * first rebuilds the state-list background through setCustomView and then sets the icon, so a
 * later call replaces any earlier look. Touches set the pressed state by hand and are passed on
 * unconsumed, and animateLayoutImageRotate spins the whole view once.
 */
package com.quanorix.medical.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quanorix.medical.R;
import com.quanorix.medical.util.ColorHelper;
import com.quanorix.medical.util.DrawableHelper;
import com.quanorix.medical.util.Logcat;

public class InteractiveButton extends AppCompatImageView implements View.OnTouchListener
{
	private static final String     TAG                    = InteractiveButton.class.getCanonicalName();
	private static final int        ROTATE_ANIMATION_PAUSE = 4_000;
	private static final int        ROTATE_ANIMATION_DURATION = 5_000;

	/**
	 * InteractiveLayout builds its buttons through this constructor, the one that runs
	 * configureButtons.
	 */
	public InteractiveButton(final Context context)
	{
		super(context);

		configureButtons();
	}

	public InteractiveButton(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);


	}

	public InteractiveButton(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);


	}


	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
	}


	private void configureButtons()
	{
		// Bounds follow the drawable's aspect ratio, and CENTER_CROP fills the view, cropping any
		// overflow.
		setAdjustViewBounds(true);
		setScaleType(ImageView.ScaleType.CENTER_CROP);

		setOnTouchListener(this);

	}


	public void setCustomView(int backgroundColor){

		StateListDrawable drawableStateListDrawable = new StateListDrawable();
		GradientDrawable drawableNormal = new GradientDrawable();
		drawableNormal.setShape(GradientDrawable.OVAL);
		drawableNormal.setColor(backgroundColor);

		GradientDrawable drawablePressed = new GradientDrawable();
		drawablePressed.setShape(GradientDrawable.OVAL);
		drawablePressed.setColor(ColorHelper.Darker(backgroundColor, 0.8f));

		// A StateListDrawable uses the first entry whose states match. The selected and pressed
		// entries therefore come first, and the empty state set, which matches any state, must be
		// added last as the fallback.
		drawableStateListDrawable.addState(new int[] {android.R.attr.state_selected}, drawablePressed);
		drawableStateListDrawable.addState(new int[] {android.R.attr.state_pressed}, drawablePressed);
		drawableStateListDrawable.addState(new int[] {}, drawableNormal);

		setBackground(drawableStateListDrawable);

	}

	public void setAsLink(final int bgColor, final int _tintColor)
	{
		setCustomView(bgColor);

		setImageDrawable(DrawableHelper.SetTint(getContext(), R.drawable.ic_link_action,
				_tintColor));
	}

	public void setAsVideo(final int bgColor, final int _tintColor)
	{
		setCustomView(bgColor);

		setImageDrawable(DrawableHelper.SetTint(getContext(), R.drawable.ic_video_action,
				_tintColor));
	}

	public void setAsGallery(final int bgColor, final int _tintColor)
	{
		setCustomView(bgColor);

		setImageDrawable(DrawableHelper.SetTint(getContext(), R.drawable.ic_photo_action,
				_tintColor));
	}

	public void setAsAudio(final int bgColor, final int _tintColor)
	{
		setCustomView(bgColor);

		setImageDrawable(DrawableHelper.SetTint(getContext(), R.drawable.ic_audio_action,
				_tintColor));
	}

	public void setAsTel(final int bgColor, final int _tintColor)
	{

		setCustomView(bgColor);

		setImageDrawable(DrawableHelper.SetTint(getContext(), R.drawable.ic_tel_action,
				_tintColor));
	}


	public void animateLayoutImageRotate(){

		// Cancels a running spin so that each call restarts from 0 degrees. The 0.5/0.5 pivot
		// relative to self is the view centre, and the linear interpolator gives a steady 72
		// degrees per second over the single 5 s turn.
		clearAnimation();

		final RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAnimation.setDuration(ROTATE_ANIMATION_DURATION);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		startAnimation(rotateAnimation);
	}

	@Override public boolean onTouch(final View view, final MotionEvent motionEvent)
	{

		Logcat.i(TAG, motionEvent.toString());



		// Only ACTION_DOWN marks the view pressed; MOVE, UP, CANCEL and every other action clear
		// it, so the darker background shows only until the first event that is not a down.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			setPressed(true);
		}
		else
		{
			setPressed(false);
		}

		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}
}
