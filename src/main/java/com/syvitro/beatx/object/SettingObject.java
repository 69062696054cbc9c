/*
 * Settings card that holds a name and an icon resource id and animates itself when focus changes.
 * onRender finds the R.id.layout_root view inside mRootView and caches it, and the focus callbacks
 * animate that cached view. Until onRender has run and found it, the callbacks do nothing.
 * invalidateFocus passes the root view and isFocus to DBFragmentActivity.focusView.
 */
package com.syvitro.beatx.object;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;

public class SettingObject extends AnimCardObject {

	private String	name;
	private int		resIcon;
	private View	mAnimView = null;

	public SettingObject(int id, String name, int resIcon) {
		super(id);
		this.name = name;
		this.resIcon = resIcon;
	}

	private void startCheckFocus(boolean isHover) {
		// Create animator
		if (mAnimView != null) {

			// Gaining focus scales to 1.2 at full opacity, and losing it scales to 0.8 at 0.5
			// alpha. Each animation takes 200 ms and starts from the view's current values, so a
			// quick gain followed by a loss begins mid-way.
			float scale = 0.8f;
			if (isHover) {
				scale = 1.2f;
			}
			float alpha = 0.5f;
			if (isHover) {
				alpha = 1.0f;
			}
			PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", scale);
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", scale);
			PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", alpha);

			ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mAnimView, pvhX, pvhY, pvhA);
			animator.setDuration(200);
			animator.start();
		}
	}

	@Override
	public void onRender(OnRenderListener renderListener) {
		super.onRender(renderListener);
		if (mRootView != null) {
			mAnimView = mRootView.findViewById(R.id.layout_root);
		}
	}

	@Override
	public void startAnimWhenFocus() {
		startCheckFocus(true);
	}

	@Override
	public void startAnimLostFocus() {
		startCheckFocus(false);
	}

	@Override
	public void invalidateFocus() {
		if (mRootView != null) {
			DBFragmentActivity.focusView(mRootView, isFocus);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResIcon() {
		return resIcon;
	}

	public void setResIcon(int resIcon) {
		this.resIcon = resIcon;
	}
}
