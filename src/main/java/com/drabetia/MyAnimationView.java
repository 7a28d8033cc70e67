/*
 * Holds a one-shot frame animation that loadAnimation builds and playAnimation shows as the
 * background, so loadAnimation must be called first.
 */
package com.drabetia;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner that plays a frame animation built from numbered drawables.
 */
public class MyAnimationView extends View {

	AnimationDrawable animation;

	public MyAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the animation from the drawables name_1 to name_(count - 1), two seconds a frame.
	 */
	public void loadAnimation(String name, int count) {
		animation = new AnimationDrawable();
		animation.setOneShot(true);
		for (int i = 1; i < count; i++) {
			// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws,
			// so every frame name must exist.
			int id = getResources().getIdentifier(name + "_" + i, "drawable", getContext().getPackageName());
			animation.addFrame(getResources().getDrawable(id), 2000);
		}
	}

	/**
	 * Shows the animation and starts it again from its first frame.
	 */
	public void playAnimation() {
		setBackgroundDrawable(animation);
		// start does nothing while the animation runs, so stopping first makes a call during play
		// restart at frame one.
		animation.stop();
		animation.start();
	}
}
