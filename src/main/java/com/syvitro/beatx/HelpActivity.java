/*
 * Shows a paged help guide with one FragmentHelpItem for each entry of
 * ISyrevioConstants.HELP_IMAGES_RESOURCE, driven by the keyboard listener callbacks. onCreate
 * marks help as shown, registers itself as the keyboard listener and builds the pager. The
 * page-change listener enables Enter only on the last page. goToPage posts page changes through
 * mHandler behind the isNextItem guard, so rapid key presses don't stack scrolls. Leaving either
 * finishes or switches to KaraokeActivity, depending on the "start_from" extra.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.fragment.FragmentHelpItem;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.theme.abtractclass.fragment.DBFragmentAdapter;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.DirectionUtils;

import java.util.ArrayList;

/**
 * Help guide to using the program
 */
public class HelpActivity extends DBFragmentActivity implements IDBKeyboardListener {


    public ViewPager mViewPager;
    public DBFragmentAdapter mPagerAdapter;
    /**
     * One pager page per help image index; cleared and set to null in onDestroy.
     */
    public ArrayList mListFragments;
    public Handler mHandler;
    /**
     * Set while a posted page change is pending; goToPage ignores calls until it is cleared.
     */
    public boolean isNextItem;
    public int mType;
    /**
     * True only while the last page is selected; onKeyEnter ignores Enter otherwise.
     */
    public boolean isAllowToPressOk;

    public HelpActivity() {

        mListFragments = new ArrayList<>();
        mHandler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initHandleException();

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("start_from", -1);
        }
        mViewPager = findViewById(R.id.view_pager);

        // Recorded as soon as the screen opens, not when the user reaches the last page.
        SettingManager.setShowHelp(this, true);

        setDbKeyboardListener(this);

        setUpFragment();
    }

    public void setUpFragment() {
        int countHelp = ISyrevioConstants.HELP_IMAGES_RESOURCE.length;
        for (int i = 0; i < countHelp; i++) {
            Bundle argument = new Bundle();
            // Each fragment receives only its index, under the "key_resouce" key, not the resource
            // itself.
            argument.putInt("key_resouce", i);
            Fragment fragment = Fragment.instantiate(this, FragmentHelpItem.class.getName(), argument);
            mListFragments.add(fragment);
        }
        mPagerAdapter = new DBFragmentAdapter(getSupportFragmentManager(), mListFragments);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	@Override
	        public void onPageScrolled(int i, float v, int i1) {

	        }

	        @Override
	        public void onPageSelected(int i) {
		        // For example, with 5 help images only page index 4 sets it to true.
		        if(i == mListFragments.size() - 1) {
			        isAllowToPressOk = true;
		        } else {
			        isAllowToPressOk = false;
                }

		        // Clearing the guard here also releases goToPage after the user changes page by
		        // swiping.
		        isNextItem = false;
	        }

	        @Override
	        public void onPageScrollStateChanged(int i) {

	        }
        });

        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any pending page-change runnable so it cannot touch the pager after destruction.
        mHandler.removeCallbacksAndMessages(null);

        if (mListFragments != null) {
            mListFragments.clear();
            mListFragments = null;
        }
    }

    public void backToHome() {
        // For start_from 71 or 56 the activity just closes. Any other value, including the -1
        // default, opens KaraokeActivity with a slide transition.
        if (mType == 71 || mType == 56) {
            finish();
        } else {
            DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, new Intent(this, KaraokeActivity.class));
        }
    }

    @Override
    public void onKeyEnter() {
        if (isAllowToPressOk) {
            backToHome();
        }
    }

    @Override
    public void onKeyBack() {
        backToHome();
    }

    @Override
    public void onKeyDelete() {

    }

    // 16 goes to the previous page, 17 to the next one
    @Override
    public void onKeyDirection(int keyCode) {
        if (keyCode == 16) {
            int nextItem = mViewPager.getCurrentItem() - 1;
            // On the first page, Left does nothing.
            if (nextItem >= 0) {
	            goToPage(nextItem);
            }

        } else if (keyCode == 17) {
            int nextItem = mViewPager.getCurrentItem() + 1;
            // Right on the last page exits. With 5 pages at index 4, nextItem is 5, which is at
            // least 5, so page 4 is requested again and backToHome runs without the
            // isAllowToPressOk check.
            if (nextItem >= mListFragments.size()) {
                goToPage(mListFragments.size() - 1);
                backToHome();
            } else {
                goToPage(nextItem);
            }
        }
    }

    @Override
    public boolean onKeyOther(int key) {
        return false;
    }


	public final void goToPage(final int currentItem) {
		// A call made while a change is pending is dropped, not queued.
		if(!isNextItem) {
			isNextItem = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mViewPager.setCurrentItem(currentItem, true);
					isNextItem = false;
				}
			});
		}
	}
}
