package com.example.linecourse.flyedittext;

import android.animation.TypeEvaluator;

/**
 * Base of the easing curves: an animator's fraction becomes the elapsed time of a curve that
 * runs for duration and goes from the start value to the end value.
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {
	protected float mDuration;

	public BaseEasingMethod(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Number startValue, Number endValue) {
		float start = startValue.floatValue();
		return calculate(mDuration * fraction, start, endValue.floatValue() - start, mDuration);
	}

	/**
	 * @param currentTime elapsed time
	 * @param startValue value at time 0
	 * @param changeValue end value minus start value
	 * @param duration whole time of the curve
	 */
	public abstract Float calculate(float currentTime, float startValue, float changeValue, float duration);
}
