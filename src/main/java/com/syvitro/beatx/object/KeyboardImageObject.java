/*
 * Icon keys chosen by type. Type 1 is the space bar and has its own layout. Types 2 to 5 share an
 * icon layout with the drawables named capslock, delete, pre and next. For the space bar, the
 * highlight and the press animation act on the button image; for the other types they act on the
 * root layout. A click reports id, type and character to the keyboard listener, and these keys
 * carry no text data.
 */
package com.syvitro.beatx.object;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.theme.listener.IVirtualKeyboardListener;

public class KeyboardImageObject extends KeyboardAbstractObject implements ISyrevioConstants {
    /**
     * mImgKeyboard is set only for types other than space, and mBtnSpace only for type 1.
     */
    private ImageView mImgKeyboard, mBtnSpace;

    public KeyboardImageObject(int type) {
        super(type);
    }

    @Override
    public void onInvalidateView(DBFragmentActivity mainActivity) {
        if (mRootView == null) return;

        // The space bar switches between its own active and normal drawables instead of using the
        // shared focus background.
        if (type == 1) {
            if (mBtnSpace == null) return;
            if (isSelected)
                mBtnSpace.setBackgroundResource(R.drawable.space_active);
            else mBtnSpace.setBackgroundResource(R.drawable.space_normal);
            return;
        }

        if (isSelected)
            mRootLayout.setBackgroundResource(R.drawable.keyboard_focus);
        else mRootLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public View onCreateView(DBFragmentActivity mAppActivity, IVirtualKeyboardListener keyboardListener) {
        this.mKeyboardListener = keyboardListener;
        createAnim();

        // type 1: space bar
        if (type == 1) {
            mRootView = LayoutInflater.from(mAppActivity).inflate(R.layout.item_keyboard_space, null);
            mRootLayout = mRootView.findViewById(R.id.layout_root);
            mBtnSpace = (ImageView) mRootView.findViewById(R.id.btn_space);
            // The listener is on the button, not the root layout, so only taps on the space image
            // count.
            mBtnSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mParentView.setFocusKeywordObject(getId());
                    startSelected();
                }
            });
            return mRootView;
        }

        mRootView = LayoutInflater.from(mAppActivity).inflate(R.layout.item_keyboard_img, null);
        mRootLayout = mRootView.findViewById(R.id.layout_root);

        mImgKeyboard = (ImageView) mRootView.findViewById(R.id.img_keyboard);
        // Any other type keeps the image the layout defines.
        if (type == 2)
            mImgKeyboard.setImageResource(R.drawable.ic_capslock);
        else if (type == 4)
            mImgKeyboard.setImageResource(R.drawable.ic_keyboard_pre);
        else if (type == 5)
            mImgKeyboard.setImageResource(R.drawable.ic_keyboard_next);
        else if (type == 3)
            mImgKeyboard.setImageResource(R.drawable.ic_keyboard_delete);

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
        mImgKeyboard = null;
        mBtnSpace = null;
    }

    @Override
    public void onActionCapsLock(DBFragmentActivity mainActivity, boolean active) {
        // Only type 2 has a caps-lock icon, and for it mImgKeyboard is set whenever mRootView is.
        if (mRootView == null || type != 2) return;
        mImgKeyboard.setImageResource(active ? R.drawable.ic_capslock_active : R.drawable.ic_capslock);
    }

    @Override
    public String getData() {
        return null;
    }

    /**
     * character stays null unless setCharacter was called, because this constructor takes only a
     * type.
     */
    @Override
    public void onClick() {
        if (mKeyboardListener != null)
            mKeyboardListener.onPressKey(getId(), type, character);
    }

    /**
     * Type 1 animates the button, so the scaling matches where its highlight is drawn.
     */
    @Override
    public void onStartAnimDown() {
        ViewPropertyAnimator animator = (type == 1 ? mBtnSpace : mRootLayout).animate()
                .scaleX(SCALE_DOWN)
                .scaleY(SCALE_DOWN)
                .setDuration(ANIM_DURATION)
                .setInterpolator(mInterpolator);
        animator.setListener(mAnimScaleDown);
        animator.start();
    }

    @Override
    public void onStartAnimUp() {
        ViewPropertyAnimator animator = (type == 1 ? mBtnSpace : mRootLayout).animate()
                .scaleX(SCALE_UP)
                .scaleY(SCALE_UP)
                .setDuration(ANIM_DURATION)
                .setInterpolator(mInterpolator);
        animator.setListener(mAnimScaleUp);
        animator.start();
    }

    /**
     * Icon keys have no text, so switching the keyword leaves them unchanged.
     */
    @Override
    public void onSwitchKeyword(DBFragmentActivity mAppActivity, String keyword) {

    }


}
