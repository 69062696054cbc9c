/*
 * Base state and press cycle for one on-screen keyboard key. A subclass builds its view in
 * onCreateView, calling createAnim there, and supplies the scale-down and scale-up animations. A
 * press runs startSelected, then startAnimDown. When the scale-down ends or is cancelled, its
 * listener calls startAnimUp, and the scale-up listener then calls onClick if the key is still
 * selected. isStartAnim stays set for that whole cycle. onDestroyRender clears the views and
 * animation objects, after which presses do nothing until createAnim runs again.
 */
package com.syvitro.beatx.object;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.theme.listener.IVirtualKeyboardListener;
import com.syvitro.theme.view.DBKeyboardView;

public abstract class KeyboardAbstractObject {
    private int id;
    private int range;
    /**
     * Constants viewId
     */
    protected int type;
    /**
     * Each half of the press lasts this many milliseconds, so a tap takes about 300 ms from the
     * start of the scale-down to onClick.
     */
    public static final int ANIM_DURATION = 150;
    public static final float SCALE_DOWN = 0.9f;
    public static final float SCALE_UP = 1f;

    protected String character;

    protected View mRootLayout;
    protected View mRootView;
    protected boolean isSelected, isCapslock;
    /**
     * Set from the start of the scale-down until the scale-up ends or is cancelled. While it is
     * set, further presses are ignored.
     */
    private boolean isStartAnim;
    private boolean isVisible = true;
    protected AccelerateDecelerateInterpolator mInterpolator;
    protected Animator.AnimatorListener mAnimScaleUp, mAnimScaleDown;
    protected IVirtualKeyboardListener mKeyboardListener;
    protected DBKeyboardView mParentView;

    public KeyboardAbstractObject(int type, String character) {
        this.character = character;
        this.type = type;
    }

    public KeyboardAbstractObject(int type) {
        this.type = type;
    }

    /**
     * mInterpolator is null before createAnim and after onDestroyRender, so a press at those times
     * neither animates nor reaches onClick.
     */
    public void startAnimDown() {
        if (!isStartAnim && mInterpolator != null) {
            isStartAnim = true;
            onStartAnimDown();
        }
    }

    /**
     * Runs only after a scale-down has started, so a stray call does not trigger onClick.
     */
    public void startAnimUp() {
        if (isStartAnim && mInterpolator != null)
            onStartAnimUp();
    }

    public abstract void onStartAnimDown();

    public abstract void onStartAnimUp();


    /**
     * Must run before startAnimDown. The listeners created here read isSelected and isStartAnim
     * when the animation finishes, not when it starts.
     */
    public void createAnim() {
        mInterpolator = new AccelerateDecelerateInterpolator();

        mAnimScaleUp = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // After a cancel, which already fired onClick, the end that follows does not.
                if (isSelected && isStartAnim) onClick();
                isStartAnim = false;
            }

            // A cancelled scale-up still counts as a finished press and fires onClick if the key
            // is selected.
            @Override
            public void onAnimationCancel(Animator arg0) {
                if (isSelected) onClick();
                isStartAnim = false;
            }
        };
        mAnimScaleDown = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            // Both end and cancel go on to the scale-up, so the key returns to full size either
            // way.
            @Override
            public void onAnimationEnd(Animator arg0) {
                startAnimUp();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                startAnimUp();
            }
        };
    }

    public abstract void onInvalidateView(DBFragmentActivity mainActivity);

    public abstract void onActionCapsLock(DBFragmentActivity mainActivity, boolean active);

    /**
     * Khởi tạo layout
     */
    public abstract View onCreateView(DBFragmentActivity mAppActivity, IVirtualKeyboardListener keyboardListener);

    /**
     * Sự kiện click vào phím
     */
    public abstract void onClick();

    /**
     * Lấy text data kích tường ứng với view type
     */
    public abstract String getData();

    public void startSelected() {
        startAnimDown();
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The flag is stored even when no view exists, but the redraw runs only once a root view is
     * present.
     */
    public void setIsSelected(DBFragmentActivity mainActivity, boolean isSelected) {
        this.isSelected = isSelected;
        if (mRootView != null)
            onInvalidateView(mainActivity);
    }

    /**
     * Clearing isStartAnim stops a press cut off by teardown from blocking the next one.
     */
    public void onDestroyRender() {
        mRootLayout = null;
        mRootView = null;
        mInterpolator = null;
        mAnimScaleDown = null;
        mAnimScaleUp = null;
        isStartAnim = false;
        mParentView = null;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public abstract void onSwitchKeyword(DBFragmentActivity mAppActivity, String keyword);

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The flag is set before the hook runs, so subclasses can read isCapslock inside
     * onActionCapsLock.
     */
    public void enableCapsLock(DBFragmentActivity mainActivity, boolean active) {
        isCapslock = active;
        onActionCapsLock(mainActivity, active);
    }

    public boolean isCapsLock() {
        return isCapslock;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * GONE is used rather than INVISIBLE, so a hidden key takes no layout space.
     */
    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
        if (mRootView != null)
            mRootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public DBKeyboardView getParentView() {
        return mParentView;
    }

    public void setParentView(DBKeyboardView mParentView) {
        this.mParentView = mParentView;
    }

    public View getRootView() {
        return mRootView;
    }

    public String getCharacter() {
        return character;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
