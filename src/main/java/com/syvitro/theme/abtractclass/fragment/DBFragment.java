/*
 * Drives a screen's setup through the fragment lifecycle. onCreate reads the arguments,
 * onCreateView inflates through the subclass and keeps the root, and onViewCreated looks up the
 * views. The host activity forwards keys, directions and focus requests through methods that do
 * nothing here, for subclasses to override. isDBVisibleFragment is a flag of its own, separate
 * from the framework's hidden state, and backToHome sets it again on the fragment it reveals.
 */
package com.syvitro.theme.abtractclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the app's screens hosted by DBFragmentActivity. The arguments are read by onExtractData
 * in onCreate, the layout comes from onInflateLayout and findView runs once the view exists.
 * DBFragmentActivity.goToFragment puts "id_fragment" (the id of the fragment it hid) and
 * "name_fragment" (its tag) into the arguments; backToHome removes this fragment and shows that
 * one again.
 */
public abstract class DBFragment extends Fragment {

    public static final String KEY_ID_FRAGMENT = "id_fragment";
    public static final String KEY_NAME_FRAGMENT = "name_fragment";

    protected View mRootView;

    /**
     * Id of the fragment hidden under this one, 0 for none.
     */
    protected int mIdFragment;

    /**
     * Tag of the fragment hidden under this one, null for none.
     */
    protected String mNameFragment;

    /**
     * Starts true, so a fragment that was never hidden counts as visible.
     */
    private boolean isDBVisibleFragment = true;

    public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Looks up the views of mRootView. Runs after onExtractData.
     */
    public abstract void findView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read before any view exists, so subclasses can use them in
        // onInflateLayout.
        onExtractData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = onInflateLayout(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass whose onInflateLayout returns null gets no findView call.
        if (mRootView != null) {
            findView();
        }
    }

    /**
     * Reads the arguments. Subclasses call super and then read their own keys.
     */
    public void onExtractData() {
        Bundle args = getArguments();
        if (args != null) {
            // Without these keys, backToHome finds nothing to show and only removes this fragment.
            mIdFragment = args.getInt(KEY_ID_FRAGMENT, 0);
            mNameFragment = args.getString(KEY_NAME_FRAGMENT);
        }
    }

    /**
     * Key from the host activity. Returns true when the key was used; the base uses none.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Direction key from the host activity: 8 up, 9 down, 16 left, 17 right.
     */
    public void onKeyDirection(int direction) {
    }

    /**
     * Puts the focus back on the current item of the screen.
     */
    public void invalidateFocus() {
    }

    public boolean isDBVisibleFragment() {
        return isDBVisibleFragment;
    }

    public void setIsDBVisibleFragment(boolean isDBVisibleFragment) {
        this.isDBVisibleFragment = isDBVisibleFragment;
    }

    /**
     * Removes this fragment and shows the fragment it hid (by id, else by tag), which becomes the
     * visible one and gets its focus back once shown.
     */
    public void backToHome(Activity activity) {
        // With any other activity type, nothing is removed or shown.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The removal and the show go into one transaction, so one is never committed without the
        // other.
        transaction.remove(this);
        Fragment fragmentHide = null;
        // The id lookup comes first; the tag is only tried when the id is 0 or no fragment has
        // that id.
        if (mIdFragment != 0) {
            fragmentHide = fragmentManager.findFragmentById(mIdFragment);
        }
        if (fragmentHide == null && !TextUtils.isEmpty(mNameFragment)) {
            fragmentHide = fragmentManager.findFragmentByTag(mNameFragment);
        }
        if (fragmentHide != null) {
            transaction.show(fragmentHide);
        }
        transaction.commit();
        if (fragmentHide instanceof DBFragment) {
            final DBFragment dbFragment = (DBFragment) fragmentHide;
            // The flag is set right away, before the committed transaction has run.
            dbFragment.setIsDBVisibleFragment(true);
            View rootView = dbFragment.mRootView;
            if (rootView != null) {
                // Runs after the transaction above, which is posted to the same looper.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The revealed fragment may have been removed or hidden again before the
                        // post runs, so its focus is only restored while it is still added and
                        // shown.
                        if (dbFragment.isAdded() && !dbFragment.isHidden()) {
                            dbFragment.invalidateFocus();
                        }
                    }
                });
            }
        }
    }
}
