/*
 * Shows the launcher's installed apps in a five-column leanback grid and opens the app the user
 * clicks. onCreate builds the grid and adapter, registers a receiver and starts a load. The load
 * fetches the app list from mTotalDataMng on a background thread, then moves to the UI thread to
 * dismiss the progress dialog and refill the adapter. Each broadcast the receiver gets repeats
 * that whole load, so the grid is rebuilt from scratch rather than patched. onDestroy nulls
 * mAdapter, which also tells any load still running to drop its result.
 */
package com.syvitro.beatx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.anylistic.SyrevioAnylisticManager;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dbleanback.DBVerticalGridPresenter;
import com.syvitro.beatx.object.AppObject;
import com.syvitro.beatx.presenter.AppManagerPresenter;
import com.syvitro.executor.DBExecutorSupplier;

import java.util.ArrayList;

public class FragmentAppManager extends VerticalGridFragment implements ISyrevioConstants {

    public static final String TAG = "FragmentAppManager";
    private static final int NUM_COLUMNS = 5;
    
    
    private DBVerticalGridPresenter mGridPresenter;
    private AppManagerPresenter mAppPresenter;
    private ArrayObjectAdapter mAdapter;
    private DBFragmentActivity mContext;
    private ArrayList<AppObject> mListAppObjects;
    private int mAppOptions;
    /**
     * This variable for register broadcast when new app has just install
     */
    private AppInstalledReceiver mBroadcast;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (DBFragmentActivity)getActivity();
        // A drawable resource id that initFragment hands to AppManagerPresenter, so it must be
        // assigned before initFragment runs or the presenter gets the field's default of 0.
        mAppOptions = R.drawable.ic_app_default;
        setTitle(getString(R.string.title_app_manager));
        initFragment();
        //register receive install packages
        registerPackageInstall();
        //start load apps datas
        startLoadAppDatas();
    }

    private void initFragment() {
        // set up presenter
        mGridPresenter = new DBVerticalGridPresenter();
        mGridPresenter.setNumberOfColumns(NUM_COLUMNS);
        mGridPresenter.setShadowEnabled(false);
        setGridPresenter(mGridPresenter);
        //set up adapter, presenter
        mAppPresenter = new AppManagerPresenter(mContext, mContext.mTypefaceNormal, mAppOptions);
        mAdapter = new ArrayObjectAdapter(mAppPresenter);
        setAdapter(mAdapter);
    }
    
    private void setupFragment(ArrayList<AppObject> listAppObjects){
    	// Replaces rather than merges: the adapter and the previous list are emptied first, so a
    	// reload after an app change never leaves stale or duplicate tiles. A null or empty list
    	// leaves the grid empty.
    	mAdapter.clear();
    	//clear old data
        if (mListAppObjects != null) {
            mListAppObjects.clear();
            mListAppObjects = null;
        }
        //set data for screen
        mListAppObjects = listAppObjects;
        if (mListAppObjects != null && mListAppObjects.size() > 0) {
            for (AppObject appObject : mListAppObjects) {
                mAdapter.add(appObject);
            }
        }
        
        
        // handle click item
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                    RowPresenter.ViewHolder rowViewHolder, Row row) {
                if(item instanceof AppObject){
                    try {
                        // If openApp throws, the analytics event below is skipped and the
                        // exception is only printed.
                        mContext.openApp((AppObject) item);
                        SyrevioAnylisticManager.getInstance().logGroupEvent("GROUP_UI_RELATED",
                                "EVENT_APP_SELECTED", ((AppObject) item).getName(),
                                ((AppObject) item).getPackageName(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            }
        });

    }

    private void startLoadAppDatas() {
    	//show progress dialog for loading app datas
    	mContext.showIndicatorProgressDialog();
    	// The app query runs off the UI thread; views are touched only inside the runOnUiThread
    	// block below.
    	DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
			@Override
			public void run() {
				// get list all app object from launcher
				final ArrayList<AppObject> listAppObjects = mContext.mTotalDataMng.getAllAppObjectFromLauncher(mContext);
				// post action to finish progress dialog
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mContext.dismissProgressDialog();
						// start render datas into screen
						if (mAdapter != null) {
							setupFragment(listAppObjects);
						}
					}
				});
			}
		});
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(mAdapter != null){
                mAdapter.clear();
                mAdapter = null;
            }
            
            if (mListAppObjects != null) {
                mListAppObjects.clear();
                mListAppObjects = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Kept in its own try block, so a failure while clearing the data above cannot stop the
        // receiver from being unregistered.
        try {
            if(mBroadcast != null){
                mContext.unregisterReceiver(mBroadcast);
                mBroadcast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
  //register receive install packages
    public void registerPackageInstall(){
        // Keeps at most one receiver registered per fragment instance; mBroadcast goes back to
        // null only after it is unregistered in onDestroy.
        if(mBroadcast == null){
            mBroadcast = new AppInstalledReceiver();
            // Create a filter to intercept the following actions:
            IntentFilter filter = new IntentFilter();
            // The action name is built from the app's own package name, and only broadcasts with
            // exactly that action reach the receiver.
            filter.addAction(mContext.getPackageName() + ".action.ACTION_APP_STATE");
            mContext.registerReceiver(mBroadcast, filter);
        }
    }
    
    /**
     * Ignores the intent's contents: any matching broadcast triggers a full reload, progress
     * dialog included.
     */
    private class AppInstalledReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            startLoadAppDatas();
        }
    }

}
