/*
 * Bounce-out easing curve: calculate divides the elapsed time by duration and evaluates one of
 * four parabolic arcs, returning startValue plus changeValue scaled by that arc.
 */
package com.example.linecourse.flyedittext;

/**
 * easing that bounces at the end
 * 
 */
public class BounceEaseOut extends BaseEasingMethod {

	public BounceEaseOut(float duration) {
		super(duration);
	}

	@Override
	public Float calculate(float currentTime, float startValue,
			float changeValue, float duration) {
		// Later arcs are centred on their own interval and dip less each time (.75, .9375,
		// .984375), so at t = 1 the result is exactly startValue + changeValue.
		if ((currentTime /= duration) < (1 / 2.75f)) {
			return changeValue * (7.5625f * currentTime * currentTime)
					+ startValue;
		} else if (currentTime < (2 / 2.75f)) {
			return changeValue
					* (7.5625f * (currentTime -= (1.5f / 2.75f)) * currentTime + .75f)
					+ startValue;
		} else if (currentTime < (2.5 / 2.75)) {
			return changeValue
					* (7.5625f * (currentTime -= (2.25f / 2.75f)) * currentTime + .9375f)
					+ startValue;
		} else {
			return changeValue
					* (7.5625f * (currentTime -= (2.625f / 2.75f)) * currentTime + .984375f)
					+ startValue;
		}
	}
}
