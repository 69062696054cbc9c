/*
 * A text key, fixed at type 6, that shows its character in a TextView. Selection changes the root
 * layout's background, and a press scales the root layout. onClick reports the text currently
 * shown, so the listener receives the text after any caps-lock or keyword changes made to the
 * TextView.
 */
package com.syvitro.beatx.object;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.theme.listener.IVirtualKeyboardListener;
import com.syvitro.utils.StringUtils;

import java.util.Locale;

public class KeyboardCharacterObject extends KeyboardAbstractObject {
    private TextView mTvCharacter;


    public KeyboardCharacterObject(String character) {
        super(6, character);
    }


    @Override
    public void onInvalidateView(DBFragmentActivity mainActivity) {
        if (mRootLayout == null) return;
        if (isSelected)
            mRootLayout.setBackgroundResource(R.drawable.keyboard_focus);
        else mRootLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public View onCreateView(DBFragmentActivity mAppActivity, IVirtualKeyboardListener keyboardListener) {
        this.mKeyboardListener = keyboardListener;
        createAnim();
        // The view is inflated with no parent, so the layout root's own layout params are not
        // applied here.
        mRootView = LayoutInflater.from(mAppActivity).inflate(R.layout.item_keyboard_character, null);
        mRootLayout = mRootView.findViewById(R.id.layout_root);
        mTvCharacter = (TextView) mRootView.findViewById(R.id.tv_character);
        mTvCharacter.setTypeface(mAppActivity.mTypefaceLight);
        mTvCharacter.setText(character);
        // mParentView must be set through setParentView before any tap. A tap moves focus to this
        // key by id and then starts the press cycle.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mParentView.setFocusKeywordObject(getId());
                startSelected();
            }
        });
        return mRootView;
    }

    @Override
    public void onDestroyRender() {
        super.onDestroyRender();
        if (mRootLayout != null)
            mRootLayout.clearAnimation();
        mTvCharacter = null;
    }

    /**
     * An empty keyword leaves the text as it is. Otherwise the keyword replaces the text and is
     * uppercased while caps lock is on, so "q" shows as "Q".
     */
    @Override
    public void onSwitchKeyword(DBFragmentActivity mAppActivity, String keyword) {
        if (mTvCharacter == null) return;
        if (!StringUtils.isEmptyString(keyword))
            mTvCharacter.setText(isCapslock ? keyword.toUpperCase(Locale.getDefault()) : keyword);
    }

    /**
     * Changes the case of the text already shown: "a" becomes "A" when caps lock turns on and goes
     * back to "a" when it turns off.
     */
    @Override
    public void onActionCapsLock(DBFragmentActivity mainActivity, boolean active) {
        if (mTvCharacter == null) return;
        String content = mTvCharacter.getText().toString();
        if (!StringUtils.isEmptyString(content))
            mTvCharacter.setText(isCapslock ? content.toUpperCase(Locale.getDefault()) : content.toLowerCase(Locale.getDefault()));
    }

    /**
     * Returns the shown text, which includes caps and keyword changes. Before a view exists it
     * falls back to the constructor character.
     */
    @Override
    public String getData() {
        if (mTvCharacter != null)
            return mTvCharacter.getText().toString();
        else return character;
    }

    @Override
    public void onClick() {
        if (mKeyboardListener != null && mTvCharacter != null)
            mKeyboardListener.onPressKey(getId(), type, mTvCharacter.getText().toString());
    }

    /**
     * mRootLayout is set together with mInterpolator in onCreateView and cleared with it in
     * onDestroyRender, so the base guard keeps this from running without a view.
     */
    @Override
    public void onStartAnimDown() {
        ViewPropertyAnimator animator = mRootLayout.animate()
                .scaleX(SCALE_DOWN)
                .scaleY(SCALE_DOWN)
                .setDuration(ANIM_DURATION)
                .setInterpolator(mInterpolator);
        animator.setListener(mAnimScaleDown);
        animator.start();
    }

    @Override
    public void onStartAnimUp() {
        ViewPropertyAnimator animator = mRootLayout.animate()
                .scaleX(SCALE_UP)
                .scaleY(SCALE_UP)
                .setDuration(ANIM_DURATION)
                .setInterpolator(mInterpolator);
        animator.setListener(mAnimScaleUp);
        animator.start();
    }


}
