/*
 * Builds a leanback home screen of stacked rows (songs, singers, genres, apps and settings) inside
 * a DBRowFragments child fragment, and handles D-pad keys over it. findView wires the views,
 * starts a clock that updates every minute, prepares a song action popup, builds the rows and
 * loads the title transitions; row data then arrives through setUpTotalInfo. Clicking a singer or
 * genre queries mCouchBaseMng on a background executor, and onExcute posts the result back to the
 * UI thread, where setUpSongInfo swaps the row at index 0; Back restores the suggest list.
 * Clicking a song either hands it straight to addToPlaying or opens mLayoutSelect, a floating card
 * of buttons whose highlight is tracked by mCurrentPosSelect and moved by onKeyDown.
 */
package com.syvitro.beatx.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.transition.TransitionHelper;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dbleanback.DBListRowPresenter;
import com.syvitro.beatx.dbleanback.DBRowFragments;
import com.syvitro.beatx.object.AppObject;
import com.syvitro.beatx.object.GenreObject;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.SettingObject;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.presenter.AppPresenter;
import com.syvitro.beatx.presenter.GenrePresenter;
import com.syvitro.beatx.presenter.SettingPresenter;
import com.syvitro.beatx.presenter.SingerPresenter;
import com.syvitro.beatx.presenter.SongPresenter;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.view.DBCardView;
import com.syvitro.theme.view.DBKeyboardView;
import com.syvitro.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serves as the click listener for mBtnVoice. The popup buttons reach onClick only through direct
 * calls from onKeyDown and showLayoutSelect.
 */
public class FragmentKaraokeHome extends DBFragment implements ISyrevioConstants, View.OnClickListener {

    public static final String TAG = "FragmentKaraokeHome";
    /**
     * Cast from getActivity() in findView, so the host activity must be a KaraokeActivity;
     * typefaces, options and data managers are all read from it.
     */
    private KaraokeActivity mContext;

    private DBRowFragments mRowFragment;

    private ImageView mBtnVoice;
    private BrowseFrameLayout mBrowseFrame;
    private ImageView mImgConnectStatus;
    private RelativeLayout mLayoutHeader;

    // Adapter
    private ArrayObjectAdapter mRowsAdapter, mSongAdapter, mSingerAdapter;
    /**
     * mSingerSongAdapter holds the row that setUpSongInfo builds for singer or genre results. It
     * is null while the original mSongRow is at index 0.
     */
    private ArrayObjectAdapter mSingerSongAdapter, mGenreAdapter, mAppAdapter, mSettingAdapter;
    private SongPresenter mSongPresenter;
    private SingerPresenter mSingerPresenter;
    private GenrePresenter mGenrePresenter;
    private AppPresenter mAppPresenter;
    private SettingPresenter mSettingPresenter;
    private DBListRowPresenter mListRowsPresenter;
    /**
     * mSongRow is the row at index 0 that setUpTotalInfo fills; setUpSongInfo may replace it with
     * a result row and later put it back.
     */
    private ListRow mSongRow, mRowSetting, mRowGenre, mSingerSongRow;
    private VerticalGridView mVerticalGridView;
    /**
     * mListSongObjects is the list currently shown at index 0; isSuggestData compares it with the
     * manager's suggest list.
     */
    private ArrayList<SyrevioDataObject> mListSongObjects, mListSingeObjects;
    private ArrayList<GenreObject> mListGenreObjects;
    private ArrayList<AppObject> mListAppObjects;
    private ArrayList<SettingObject> mListSettingObjects;
    private int mVerticalMargin;

    /**
     * True while the voice button at the top holds focus; Up and Down in onKeyDown toggle it
     * through focusSearchHeader.
     */
    private boolean isFocusHeader;

    private TextView mTvHour, mTvMinute, mTvSearchHome;

    /**
     * Starts true to match the header being visible at first; showTitle returns early when this
     * already equals the request, so a transition never reruns for the same state.
     */
    private boolean mShowingTitle = true;
    private Object mSceneWithTitle, mSceneWithoutTitle;
    private Object mTitleUpTransition, mTitleDownTransition;

    // For focus select layout
    private DBCardView mLayoutSelect;
    private Button mBtnAddToFavorite, mBtnInsert, mBtnDelete;
    /**
     * mRectData and mPosDatas are reused buffers, filled by getLocalVisibleRect and
     * getLocationOnScreen each time the popup is placed.
     */
    private Rect mRectData = new Rect();
    private int[] mPosDatas = new int[2];
    /**
     * Order set in initLayoutSelect: insert at 0, delete at 1, favorite at 2. mCurrentPosSelect
     * indexes this list.
     */
    private ArrayList<Button> mListSelected = new ArrayList<>();
    private int mCurrentPosSelect;
    /**
     * Song the popup buttons act on; set when a song card is clicked, cleared by resetFocusSelect.
     */
    private SongObject mCurrentFocus;


    /**
     * Each Handler() is bound to the Looper of the thread that constructs the fragment. mHandler
     * posts short delayed row selections, mTimerHandler drives the clock, and mSuggestHandler is
     * only cleared here.
     */
    private Handler mHandler = new Handler();
    private Handler mSuggestHandler = new Handler();
    private Handler mTimerHandler = new Handler();

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_karaoke_home, container, false);
    }

    @Override
    public void findView() {
        // Must come first, because every later setup step reads typefaces and resources through
        // mContext.
        mContext = (KaraokeActivity) getActivity();

        mTvSearchHome = (TextView) mRootView.findViewById(R.id.tv_search_voice);
        mTvSearchHome.setTypeface(mContext.mTypefaceItalic);

        mBtnVoice = (ImageView) mRootView.findViewById(R.id.btn_voice);
        mBtnVoice.setOnClickListener(this);
        // Focusing the voice button calls autoHideHomeWhenFree(false), the same call made on item
        // clicks, selections and header key moves.
        mBtnVoice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mContext.autoHideHomeWhenFree(false);
                }
            }
        });

        mBrowseFrame = (BrowseFrameLayout) mRootView.findViewById(R.id.browse_frame);

        mImgConnectStatus = (ImageView) mRootView.findViewById(R.id.img_connect_status);
        // Stays hidden until updateConnectState(true) shows it.
        mImgConnectStatus.setVisibility(View.GONE);

        mLayoutHeader = (RelativeLayout) mRootView.findViewById(R.id.layout_header);

        mVerticalMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.activity_select_song_margin);

        mTvHour = (TextView) mRootView.findViewById(R.id.tv_hour);
        mTvHour.setTypeface(mContext.mTypefaceNormal);
        mTvMinute = (TextView) mRootView.findViewById(R.id.tv_minute);
        mTvMinute.setTypeface(mContext.mTypefaceNormal);
        startUpdateTime();

        // initLayoutSelect runs before setUpBrowseFragment, so mLayoutSelect exists before any row
        // selection callback can call resetFocusSelect or checkShowTitle.
        initLayoutSelect();

        setUpBrowseFragment();

        // createTransitions needs mBrowseFrame, which is assigned above.
        createTransitions();
    }

    /**
     * Updates the clock once, then posts itself again after 60000 ms. The chain has no end
     * condition and stops only when onDestroy removes mTimerHandler's callbacks.
     */
    private void startUpdateTime() {
        updateTime();
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startUpdateTime();
            }
        }, 60000);
    }

    /**
     * Calendar.HOUR runs 0 to 11. Examples: 15:07 gives "03" and "07 PM"; 00:05 gives "00" and "05
     * AM"; 12:30 gives HOUR 0 with PM, forced to "12" and "30 PM".
     */
    private void updateTime() {
        Calendar mCalendar = Calendar.getInstance();
        String mTimeHour = String.valueOf(mCalendar.get(Calendar.HOUR));
        if (mCalendar.get(Calendar.HOUR) == 0 && mCalendar.get(Calendar.AM_PM) == Calendar.PM) {
            mTimeHour = "12";
        }
        String mTimeMinute = String.valueOf(mCalendar.get(Calendar.MINUTE));
        String mTextAmPm = null;
        if (mCalendar.get(Calendar.AM_PM) == Calendar.AM) {
            mTextAmPm = "AM";
        } else if (mCalendar.get(Calendar.AM_PM) == Calendar.PM) {
            mTextAmPm = "PM";
        }

        // Pads single digits to two characters, e.g. "7" becomes "07".
        if (mTimeHour != null && mTimeHour.length() == 1) {
            mTimeHour = "0" + mTimeHour;
        }

        if (mTimeMinute != null && mTimeMinute.length() == 1) {
            mTimeMinute = "0" + mTimeMinute;

        }

        mTvHour.setText(mTimeHour);
        mTvMinute.setText(mTimeMinute + " " + mTextAmPm);
    }

    private void createTransitions() {
        // The leanback headers-out and headers-in transitions are reused to slide mLayoutHeader
        // away and back.
        mTitleUpTransition = TransitionHelper.loadTransition(mContext, androidx.leanback.R.transition.lb_browse_headers_out);
        mTitleDownTransition = TransitionHelper.loadTransition(mContext, androidx.leanback.R.transition.lb_browse_headers_in);

        // The scene runnables change the header's visibility only when isContainsData is true, so
        // with both song adapters empty the header keeps whatever visibility it had.
        mSceneWithTitle = TransitionHelper.createScene(mBrowseFrame, new Runnable() {
            @Override
            public void run() {
                if (isContainsData()) {
                    mLayoutHeader.setVisibility(View.VISIBLE);
                }
            }
        });

        mSceneWithoutTitle = TransitionHelper.createScene(mBrowseFrame, new Runnable() {
            @Override
            public void run() {
                if (isContainsData()) {
                    mLayoutHeader.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs only while the popup is hidden. Row 0 shows the header and row 1 hides it; rows 2 and
     * beyond leave it as it is, so moving from row 1 to row 2 keeps it hidden.
     */
    private void checkShowTitle() {
        if (!(mLayoutSelect.getVisibility() == View.VISIBLE)) {
            int pos = mVerticalGridView.getSelectedPosition();
            if (pos == 0) {
                showTitle(true);
            } else if (pos == 1) {
                showTitle(false);
            }
        }
    }

    private void showTitle(boolean show) {
        if (mShowingTitle == show) {
            return;
        }
        mShowingTitle = show;
        if (show) {
            TransitionHelper.runTransition(mSceneWithTitle, mTitleDownTransition);
        } else {
            TransitionHelper.runTransition(mSceneWithoutTitle, mTitleUpTransition);
        }
    }

    private void setUpBrowseFragment() {
        // Looks the row fragment up through the activity's framework FragmentManager, so the
        // inflated layout must contain R.id.row_fragment; otherwise the next line fails on null.
        mRowFragment = (DBRowFragments) mContext.getFragmentManager().findFragmentById(R.id.row_fragment);
        mRowFragment.setVerticalMargin(mContext.getResources().getDimensionPixelOffset(R.dimen.grid_vertical_margin));
        mRowFragment.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.grid_top_margin), 0, 0);

        mListRowsPresenter = new DBListRowPresenter(3);
        mListRowsPresenter.setShadowEnabled(false);
        mListRowsPresenter.setSelectEffectEnabled(true);

        // Dispatches by item type. Apps and settings go to the activity, singers and genres start
        // a query that fills row 0, and a song opens the popup, using the clicked card's view
        // holder to position it.
        mRowFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item != null) {
                    mContext.autoHideHomeWhenFree(false);
                    if (item instanceof AppObject) {
                        mContext.openApp((AppObject) item);
                    } else if (item instanceof SettingObject) {
                        mContext.goToSetting((SettingObject) item);
                    } else if (item instanceof SingerObject) {
                        showSongOfSinger((SingerObject) item);
                    } else if (item instanceof GenreObject) {
                        showSongOfGenre((GenreObject) item);
                    } else if (item instanceof SongObject) {
                        showLayoutSelect((SongObject) item, itemViewHolder);
                    }
                }
            }
        });

        // Any item selection closes the popup; checkShowTitle then reads the grid's selected
        // position 100 ms later instead of right away.
        mRowFragment.setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item != null) {
                    mContext.autoHideHomeWhenFree(false);
                    resetFocusSelect();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkShowTitle();
                        }
                    }, 100);
                }
            }
        });

        // Rows are added in a fixed order: song 0, singer 1, genre 2, app 3, setting 4.
        // checkShowTitle, replace(0, ...) and the row-0 helpers depend on the song row staying at
        // index 0; setUpTotalInfo can remove the genre row and re-add it at the end.
        mRowsAdapter = new ArrayObjectAdapter(mListRowsPresenter);
        mRowFragment.setAdapter(mRowsAdapter);

        // Setup song row
        mSongPresenter = new SongPresenter(mContext, mContext.mTypefaceNormal, mContext.mTypefaceItalic,
                mContext.mSongOptions, mContext.mSingerOptions);
        mSongAdapter = new ArrayObjectAdapter(mSongPresenter);
        mSongRow = new ListRow(mSongAdapter);
        mRowsAdapter.add(mSongRow);

        // Setup singer row
        mSingerPresenter = new SingerPresenter(mContext, mContext.mTypefaceNormal, mContext.mSingerOptions);
        mSingerAdapter = new ArrayObjectAdapter(mSingerPresenter);
        ListRow mSingerRow = new ListRow(mSingerAdapter);
        mRowsAdapter.add(mSingerRow);

        // Setup genre row
        mGenrePresenter = new GenrePresenter(mContext, mContext.mGenreOptions);
        mGenreAdapter = new ArrayObjectAdapter(mGenrePresenter);
        mRowGenre = new ListRow(mGenreAdapter);
        mRowsAdapter.add(mRowGenre);

        // Setup app row
        mAppPresenter = new AppPresenter(mContext, mContext.mTypefaceLight, mContext.mSingerOptions);
        mAppAdapter = new ArrayObjectAdapter(mAppPresenter);
        ListRow mAppRowHeader = new ListRow(mAppAdapter);
        mRowsAdapter.add(mAppRowHeader);
        // The app adapter is also handed to mTotalDataMng, so the manager can change the app row
        // directly.
        mContext.mTotalDataMng.setAppApdapter(mAppAdapter);

        // Setup setting row
        mSettingPresenter = new SettingPresenter(mContext, mContext.mTypefaceLight);
        mSettingAdapter = new ArrayObjectAdapter(mSettingPresenter);
        mRowSetting = new ListRow(mSettingAdapter);
        mRowsAdapter.add(mRowSetting);

        // Kept for checkShowTitle and onKeyDown, which read its selected row.
        mVerticalGridView = mRowFragment.getVerticalGridView();
    }

    /**
     * The popup starts INVISIBLE rather than GONE, so it is still measured and laid out and
     * showLayoutSelect can read its width before first showing it.
     */
    private void initLayoutSelect() {
        mLayoutSelect = (DBCardView) mRootView.findViewById(R.id.layout_home_select);
        mLayoutSelect.setVisibility(View.INVISIBLE);

        mBtnInsert = (Button) mRootView.findViewById(R.id.btn_insert);
        mBtnDelete = (Button) mRootView.findViewById(R.id.btn_delete);
        mBtnAddToFavorite = (Button) mRootView.findViewById(R.id.btn_add_favorite);

        // The add order fixes the button indices 0, 1 and 2 that updateInfoInLayoutSelect and
        // focusSelectLayout use.
        mListSelected.add(mBtnInsert);
        mListSelected.add(mBtnDelete);
        mListSelected.add(mBtnAddToFavorite);

        // Locale.US keeps the upper-casing independent of the device locale.
        mBtnInsert.setText(getString(R.string.title_insert).toUpperCase(Locale.US));
        mBtnAddToFavorite.setText(getString(R.string.title_add_favorite).toUpperCase(Locale.US));
        mBtnDelete.setText(getString(R.string.title_delete).toUpperCase(Locale.US));
        mBtnInsert.setTypeface(mContext.mTypefaceNormal);
        mBtnAddToFavorite.setTypeface(mContext.mTypefaceNormal);
    }

    /**
     * Builds one SettingObject per entry of RES_SETTINGS_ICONS, indexing RES_SETTINGS_IDS and
     * RES_SETTINGS_TEXT_VIEW at the same position, so those arrays must be at least as long. It
     * appends to mSettingAdapter; only destroySyrevioData with clearOldSuggest true empties that
     * adapter.
     */
    private void setUpRowSetting() {
        mListSettingObjects = new ArrayList<>();
        int length = RES_SETTINGS_ICONS.length;
        for (int i = 0; i < length; i++) {
            SettingObject mSettingObject = new SettingObject(RES_SETTINGS_IDS[i], getString(RES_SETTINGS_TEXT_VIEW[i]), RES_SETTINGS_ICONS[i]);
            // The entry with id 36 takes its icon from current connectivity; updateNetworkState
            // swaps the same entry's icon later.
            if (RES_SETTINGS_IDS[i] == 36) {
                mSettingObject.setResIcon(ApplicationUtils.isOnline(mContext) ? R.drawable.ic_connection : R.drawable.ic_connection_error);
            }
            mListSettingObjects.add(mSettingObject);
            mSettingAdapter.add(mSettingObject);
        }
    }

    /**
     * Schedules a jump to row 0 after 50 ms, logs the singer, and shows a progress dialog only
     * when online. The query itself runs off the UI thread through onExcute, which dismisses the
     * dialog in every case.
     */
    public void showSongOfSinger(final SingerObject mSingerObject) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRowFragment.setSelectedPosition(0, true);
            }
        }, 50);

        mContext.mAnylisticMng.logSingerEvent(mSingerObject, mContext.mTotalDataMng.getPlaySong());
        if (ApplicationUtils.isOnline(mContext)) {
            mContext.showIndicatorProgressDialog(R.string.info_searching_song);
        }
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                onExcute(mSingerObject);
            }
        });
    }

    /**
     * Same flow as showSongOfSinger, without the analytics event.
     */
    public void showSongOfGenre(final GenreObject mGenreObject) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRowFragment.setSelectedPosition(0, true);
            }
        }, 50);

        if (ApplicationUtils.isOnline(mContext)) {
            mContext.showIndicatorProgressDialog(R.string.info_searching_song);
        }
        DBExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                onExcute(mGenreObject);
            }
        });
    }

    /**
     * ArrayList.equals compares element by element, so a separate list holding equal items also
     * counts as the suggest list. Either list being null gives false.
     */
    private boolean isSuggestData() {
        ArrayList<SyrevioDataObject> mListSuggestObjects = mContext.mTotalDataMng.getListSuggestSongs();
        return mListSongObjects != null && mListSuggestObjects != null && mListSongObjects.equals(mListSuggestObjects);
    }

    /**
     * A null or empty mListData changes nothing, so a singer with no songs leaves row 0 as it was.
     * With noShowProgress true, the original mSongRow is put back at index 0; otherwise a new row
     * is built from mListData and replaces index 0.
     */
    private void setUpSongInfo(ArrayList<SyrevioDataObject> mListData, final boolean clearOldSuggest, boolean noShowProgress) {
        if (mListData != null && mListData.size() > 0) {
            ArrayObjectAdapter mAdapterSinger = null;
            ListRow mSingerRow = null;
            if (noShowProgress) {
                if (mSongRow != null) {
                    // This restore path does not add mListData to mSongRow. It relies on
                    // mSongAdapter still holding the items setUpTotalInfo put there.
                    mRowsAdapter.replace(0, mSongRow);
                }
            } else {
                mAdapterSinger = new ArrayObjectAdapter(mSongPresenter);
                mSingerRow = new ListRow(mAdapterSinger);
                for (SyrevioDataObject mSongObject : mListData) {
                    mAdapterSinger.add(mSongObject);
                }
                mRowsAdapter.replace(0, mSingerRow);
            }

            // Clear old data
            if (mListSongObjects != null && clearOldSuggest) {
                // clear() empties the list object itself, so any other holder of the same
                // reference sees it empty. onExcute passes !isSuggest here, which keeps the
                // suggest list intact when it is the one being replaced.
                mListSongObjects.clear();
                mListSongObjects = null;
            }
            mListSongObjects = mListData;

            // Clear old singer song data
            if (mSingerSongAdapter != null) {
                // The previous result row's adapter is emptied before being dropped. On the
                // restore path mAdapterSinger is null, so the field ends up null.
                mSingerSongAdapter.clear();
                mSingerSongAdapter = null;
            }

            mSingerSongAdapter = mAdapterSinger;
            mSingerSongRow = mSingerRow;

            // Redraws the popup buttons for the current mCurrentPosSelect.
            invalidateFocus();

            // Moves the selection to the new row 50 ms later, after the replace above.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRowFragment.setSelectedPosition(0, true);
                }
            }, 50);
        }
    }

    /**
     * Clears the old data first. Songs and singers are added only when both lists are non-empty,
     * and settings are then appended. Otherwise, when mTotalData is at least 1, only settings are
     * added and selection moves to the settings row if the song row is empty. With mTotalData 0
     * and empty lists, nothing is added.
     */
    public void setUpTotalInfo(ArrayList<SyrevioDataObject> mListSongObjects, ArrayList<SyrevioDataObject> mListSingeObjects,
                               ArrayList<GenreObject> mListGenreObjects, boolean clearOldSuggest, int mTotalData) {
        destroySyrevioData(clearOldSuggest);

        if (mListSingeObjects != null && mListSingeObjects.size() > 0 && mListSongObjects != null && mListSongObjects.size() > 0) {
            this.mListSongObjects = mListSongObjects;
            this.mListSingeObjects = mListSingeObjects;
            this.mListGenreObjects = mListGenreObjects;

            for (SyrevioDataObject mSong : mListSongObjects) {
                mSongAdapter.add(mSong);
            }
            for (SyrevioDataObject mSinger : mListSingeObjects) {
                mSingerAdapter.add(mSinger);
            }
            // Notifies the whole rows range so each row rebinds to its filled adapter.
            mRowsAdapter.notifyArrayItemRangeChanged(0, mRowsAdapter.size());
            // The app and genre rows are refreshed only on a full reload (clearOldSuggest).
            // destroySyrevioData clears their adapters only in that same case.
            if (clearOldSuggest) {
                mListAppObjects = mContext.mTotalDataMng.getListAppObjects();
                if (mListAppObjects != null && mListAppObjects.size() > 0) {
                    for (AppObject mAppObject : mListAppObjects) {
                        mAppAdapter.add(mAppObject);
                    }
                }

                if (mListGenreObjects != null && mListGenreObjects.size() > 0) {
                    // indexOf returns -1 when the genre row was removed earlier; it is then
                    // re-added at the end, after the settings row.
                    if (mRowsAdapter.indexOf(mRowGenre) == -1) {
                        mRowsAdapter.add(mRowGenre);
                        mRowsAdapter.notifyArrayItemRangeChanged(0, mRowsAdapter.size());
                    }

                    for (GenreObject mGenre : mListGenreObjects) {
                        int mId = mGenre.getId();
                        // Genres with id 0x1c or 0x11 are left out of the row only;
                        // mListGenreObjects still contains them.
                        if (!(mId == 0x1c || mId == 0x11)) {
                            mGenreAdapter.add(mGenre);
                        }
                    }
                } else {
                    if (mRowsAdapter.indexOf(mRowGenre) != -1) {
                        mRowsAdapter.remove(mRowGenre);
                        mRowsAdapter.notifyArrayItemRangeChanged(0, mRowsAdapter.size());
                    }
                }
            }

            setUpRowSetting();
        } else {
            if (mTotalData >= 1) {
                setUpRowSetting();
                if (mSongAdapter == null || mSongAdapter.size() == 0) {
                    mRowsAdapter.notifyArrayItemRangeChanged(0, mRowsAdapter.size());
                    // Moves selection to the settings row, since the song row is empty.
                    mRowFragment.setSelectedPosition(mRowsAdapter.indexOf(mRowSetting));
                }
            }
        }
    }

    /**
     * Clears each adapter only if its list field was ever assigned. Songs and singers are always
     * cleared; apps, genres and settings only when clearOldSuggest is true. Settings are the only
     * list whose field is also emptied and nulled here. Both presenters then get refreshTab.
     */
    private void destroySyrevioData(boolean clearOldSuggest) {
        if (mListSongObjects != null) {
            if (mSongAdapter != null) {
                mSongAdapter.clear();
            }
            // Assumes mSongRow exists, which holds once setUpBrowseFragment has run.
            mSongRow.setHeaderItem(null);
        }
        if (mListSingeObjects != null) {
            if (mSingerAdapter != null) {
                mSingerAdapter.clear();
            }
        }

        if (clearOldSuggest) {
            if (mListAppObjects != null) {
                if (mAppAdapter != null) {
                    mAppAdapter.clear();
                }
            }
            if (mListGenreObjects != null) {
                if (mGenreAdapter != null) {
                    mGenreAdapter.clear();
                }
            }
            if (mListSettingObjects != null) {
                if (mSettingAdapter != null) {
                    mSettingAdapter.clear();
                }
                mListSettingObjects.clear();
                mListSettingObjects = null;
            }
        }
        if (mSongPresenter != null) {
            mSongPresenter.refreshTab();
        }
        if (mSingerPresenter != null) {
            mSingerPresenter.refreshTab();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending runnable from the three handlers, so the clock chain and delayed
        // row selections do not reach views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mTimerHandler.removeCallbacksAndMessages(null);
        mSuggestHandler.removeCallbacksAndMessages(null);

        mRectData = null;
        mPosDatas = null;

        // A full clear, including apps, genres and settings, followed by the result row's adapter.
        destroySyrevioData(true);
        if (mSingerSongAdapter != null) {
            mSingerSongAdapter.clear();
            mSingerSongAdapter = null;
        }
        mSongAdapter = null;
        mSingerAdapter = null;
    }

    /**
     * Moves focus between the voice button and row 0. Entering the header closes the popup first,
     * so no popup stays open behind the focused header.
     */
    public void focusSearchHeader(boolean focus) {
        isFocusHeader = focus;
        if (!focus) {
            mRowFragment.setSelectedPosition(0, true);
            DBFragmentActivity.focusView(mBtnVoice, false);
        } else {
            resetFocusSelect();
            DBFragmentActivity.focusView(mBtnVoice, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Neu co hien layout thi move mCurrentFocus len xuong
            if (DBKeyboardView.isUpKey(keyCode)) {
                // Up from row 0, with the popup hidden and the header not focused, moves focus to
                // the voice button.
                if (!isFocusHeader && mVerticalGridView.getSelectedPosition() == 0 && !(mLayoutSelect.getVisibility() == View.VISIBLE)) {
                    focusSearchHeader(true);
                    mContext.autoHideHomeWhenFree(false);
                    return true;
                }
                checkShowTitle();
                return focusSelectLayout(KeyEvent.KEYCODE_DPAD_UP);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is consumed only while a singer or genre result is shown; it restores the
                // suggest list in the original song row. When the suggest list is already showing,
                // or there is none to restore, false lets the activity handle Back.
                if (!isSuggestData()) {
                    ArrayList<SyrevioDataObject> mListSuggestSongs = mContext.mTotalDataMng.getListSuggestSongs();
                    if (mListSuggestSongs != null && mListSuggestSongs.size() > 0) {
                        mContext.autoHideHomeWhenFree(false);
                        // noShowProgress true puts the original mSongRow back; clearOldSuggest
                        // true empties the replaced singer or genre list.
                        setUpSongInfo(mListSuggestSongs, true, true);
                        return true;
                    }
                }
            } else if (DBKeyboardView.isDownKey(keyCode)) {
                if (isFocusHeader) {
                    focusSearchHeader(false);
                    mContext.autoHideHomeWhenFree(false);
                    return true;
                }
                checkShowTitle();
                return focusSelectLayout(KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (DBKeyboardView.isEnterKey(keyCode)) {
                // Enter fires only the first selected button while the popup is visible; with none
                // selected it falls through to false.
                if (mLayoutSelect.getVisibility() == View.VISIBLE) {
                    int size = mListSelected.size();
                    for (int i = 0; i < size; i++) {
                        if (mListSelected.get(i).isSelected()) {
                            onClick(mListSelected.get(i));
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Moves the highlight by one and skips hidden buttons through recursion; the result of the
     * recursive call is not used. Example with only favorite visible (index 2): Up goes to 1
     * (hidden), then recurses to 0 (hidden), then to -1, which clamps to 0, closes the popup and
     * returns false. The outer call still returns true, so Up is consumed. Down from 2 reaches 3,
     * which clamps to 2, closes the popup and returns false, so the grid handles Down.
     */
    private boolean focusSelectLayout(int mKeyCode) {
        if (mLayoutSelect.getVisibility() == View.VISIBLE) {
            mCurrentPosSelect += (mKeyCode == KeyEvent.KEYCODE_DPAD_UP) ? -1 : 1;
            if (mCurrentPosSelect < 0) {
                mCurrentPosSelect = 0;
                resetFocusSelect();
                return false;
            }
            if (mCurrentPosSelect >= mListSelected.size()) {
                mCurrentPosSelect = mListSelected.size() - 1;
                resetFocusSelect();
                return false;
            }

            if (mListSelected.get(mCurrentPosSelect).getVisibility() != View.VISIBLE) {
                focusSelectLayout(mKeyCode);
                return true;
            }
            invalidateFocus();
            return true;
        }

        return false;
    }

    /**
     * No-op while the popup is hidden. Otherwise it resets the highlight to 0, forgets the song
     * and clears the isClick mark on every row-0 card.
     */
    public void resetFocusSelect() {
        if (mLayoutSelect.getVisibility() == View.VISIBLE) {
            invalidateFocus();
            mCurrentPosSelect = 0;
            mCurrentFocus = null;
            mLayoutSelect.setVisibility(View.INVISIBLE);
            updateAllInRowAdapter(null);
        }
    }

    /**
     * Invalidate focus
     */
    @Override
    public void invalidateFocus() {
        int size = mListSelected.size();
        for (int i = 0; i < size; i++) {
            boolean mFocus = i == mCurrentPosSelect;
            mListSelected.get(i).setSelected(mFocus);
            mListSelected.get(i).invalidate();
        }
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            // handle click event for select song popup
            case R.id.btn_insert: {
                if (mCurrentFocus != null) {
                    insertSong(mCurrentFocus);
                }
                break;
            }
            case R.id.btn_add_favorite: {
                if (mCurrentFocus != null) {
                    // Toggles favorite membership. The label flips only when the manager reports
                    // success, and a clone of the song is stored rather than the shown object.
                    if (mContext.mTotalDataMng.isSongObjectInFavorite(mCurrentFocus)) {
                        if (mContext.mTotalDataMng.removeSongToFavorite(mContext, mCurrentFocus)) {
                            mBtnAddToFavorite.setText(getString(R.string.title_add_favorite).toUpperCase(Locale.US));
                        }
                    } else {
                        boolean isAdd = mContext.mTotalDataMng.addSongToFavorite(mContext, mCurrentFocus.cloneSong(), new IDBCallback() {
                            @Override
                            public void onAction() {
                                // The callback formats R.string.format_favorite_limit with the
                                // value 100.
                                mContext.showToast(String.format(getString(R.string.format_favorite_limit), String.valueOf(100)));
                            }
                        });

                        if (isAdd) {
                            mBtnAddToFavorite.setText(getString(R.string.title_remove_favorite).toUpperCase(Locale.US));
                        }
                    }
                    resetFocusSelect();
                }
                break;
            }
            case R.id.btn_voice: {
                mContext.goToSearch();
                break;
            }
        }
    }

    /**
     * Does nothing before settings are built. It updates the first setting with id 36 and notifies
     * just that one position.
     */
    public void updateNetworkState(boolean isOnline) {
        if (mSettingAdapter == null) {
            return;
        }
        int mTotal = mSettingAdapter.size();
        if (mTotal <= 0) {
            return;
        }
        for (int i = 0; i < mTotal; i++) {
            SettingObject mSettingObject = (SettingObject) mSettingAdapter.get(i);
            if (mSettingObject.getId() == 36) {
                mSettingObject.setResIcon(isOnline ? R.drawable.ic_connection : R.drawable.ic_connection_error);
                mSettingAdapter.notifyArrayItemRangeChanged(i, 1);
                break;
            }
        }
    }

    public void updateConnectState(final boolean isConnect) {
        // Posts to the UI thread, so callers may invoke this from any thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isConnect) {
                    mImgConnectStatus.setVisibility(View.GONE);
                } else {
                    mImgConnectStatus.setVisibility(View.VISIBLE);
                    mImgConnectStatus.setImageResource(R.drawable.ic_box_connect);
                }
            }
        });
    }

    /**
     * Stops early when checkConnectNas fails. For selection type 0 the song goes straight to
     * addToPlaying with no popup; when no songs are selected and isTimeout is true, a reconnect
     * shimmer shows and the call waits 3000 ms on mPreventHandler. Any other type opens or
     * triggers the popup.
     */
    private void showLayoutSelect(final SongObject mSongObject, Presenter.ViewHolder itemViewHolder) {
        if (!mContext.checkConnectNas(mContext, true)) {
            return;
        }

        int mTypeSelected = mContext.mTotalDataMng.getTypeSelected(mSongObject);

        mCurrentFocus = mSongObject;

        if (mTypeSelected == 0) {
            ArrayList<SyrevioDataObject> mListSelect = mContext.mTotalDataMng.getListSelectedSongs();
            if ((mListSelect == null || mListSelect.size() == 0) && mContext.isTimeout()) {
                mContext.showProgressDialogShimmer(R.string.info_reconnect_hdd);
                // Try to reconnect NAS
                mContext.mPreventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.addToPlaying(mCurrentFocus, false, false, new IDBCallback() {
                            @Override
                            public void onAction() {
                                updateCurrentSongInRowAdapterWithCheck(mSongObject.getId());
                            }
                        }, true);
                    }
                }, 3000);
            } else {
                mContext.addToPlaying(mCurrentFocus, false, false, new IDBCallback() {
                    @Override
                    public void onAction() {
                        updateCurrentSongInRowAdapterWithCheck(mSongObject.getId());
                    }
                }, true);
            }
        } else {
            // A click while the popup is visible acts like Enter on the highlighted button.
            if (mLayoutSelect.getVisibility() == View.VISIBLE) {
                int size = mListSelected.size();
                for (int i = 0; i < size; i++) {
                    if (mListSelected.get(i).isSelected()) {
                        onClick(mListSelected.get(i));
                        return;
                    }
                }
            } else {
                // The cast requires the holder to come from SongPresenter, which holds for row-0
                // song cards.
                View mImgSong = ((SongPresenter.SongHolder) itemViewHolder).mImgSong;
                if (mImgSong != null) {
                    itemViewHolder.view.getLocationOnScreen(mPosDatas);
                    itemViewHolder.view.getLocalVisibleRect(mRectData);
                    // Get location of view and change x, y for layout insert
                    updateInfoInLayoutSelect(mCurrentFocus, mTypeSelected);
                    // If the highlighted button is hidden, the popup is not shown. For example,
                    // type 55 or 56 with an id ending in "_USB" hides both insert and favorite, so
                    // index 2 is hidden and nothing opens.
                    if (mListSelected.get(mCurrentPosSelect).getVisibility() != View.VISIBLE) {
                        return;
                    }
                    updateAllInRowAdapter(mSongObject);
                    // Centers the popup over the visible part of the card, using integer division.
                    // Example: screen x 400, visible width 200, popup width 300 gives 400 + 100 -
                    // 150 = 350.
                    float x = mPosDatas[0] + mRectData.width() / 2 - mLayoutSelect.getWidth() / 2;

                    float y;
                    // y starts from the image's vertical middle. Example: screen y 500, image
                    // height 240, height_select 180 gives 590 for type 56, 585 for type 55, and
                    // 500 + 120 - 90 - 5 = 525 otherwise.
                    if (mTypeSelected == 56) {
                        y = mPosDatas[1] + mImgSong.getHeight() / 2 - getResources().getDimensionPixelOffset(R.dimen.height_select) / 6;
                    } else if (mTypeSelected == 55) {
                        y = mPosDatas[1] + mImgSong.getHeight() / 2 - getResources().getDimensionPixelOffset(R.dimen.height_select) / 6 - 5;
                    } else {
                        y = mPosDatas[1] + mImgSong.getHeight() / 2 - getResources().getDimensionPixelOffset(R.dimen.height_select) / 2 - 5;
                    }
                    mLayoutSelect.setX(x);
                    mLayoutSelect.setY(y);

                    mLayoutSelect.setVisibility(View.VISIBLE);

                    invalidateFocus();
                }
            }
        }
    }

    /**
     * Delete is always hidden. Types 56 and 55 also hide insert and highlight favorite (index 2);
     * any other type shows insert and highlights it (index 0).
     */
    private void updateInfoInLayoutSelect(final SongObject mSongObject, int mTypeSelected) {
        if (mTypeSelected == 56) {
            mBtnInsert.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            mCurrentPosSelect = 2;
        } else {
            mBtnDelete.setVisibility(View.GONE);
            if (mTypeSelected == 55) {
                mBtnInsert.setVisibility(View.GONE);
                mCurrentPosSelect = 2;
            } else {
                mBtnInsert.setVisibility(View.VISIBLE);
                mCurrentPosSelect = 0;
            }
        }

        // Checking song in favorite to set state for add to favorite button
        if (mSongObject != null) {
            int mTitleId = mContext.mTotalDataMng.isSongObjectInFavorite(mSongObject) ? R.string.title_remove_favorite : R.string.title_add_favorite;
            mBtnAddToFavorite.setText(getString(mTitleId).toUpperCase(Locale.US));
            // Favorite is hidden for songs whose id ends with "_USB".
            mBtnAddToFavorite.setVisibility(mSongObject.getId().endsWith("_USB") ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Marks isClick on the row-0 items whose id matches case-insensitively and clears it on all
     * others; null clears every mark. Any exception in the loop is caught and ignored, which skips
     * the remaining items and the notify.
     */
    private void updateAllInRowAdapter(SongObject mSongObject) {
        try {
            if (mRowsAdapter.size() > 0) {
                ListRow mRow = (ListRow) mRowsAdapter.get(0);
                ArrayObjectAdapter mBaseAdapter = (ArrayObjectAdapter) mRow.getAdapter();
                if (mBaseAdapter != null) {
                    int size = mBaseAdapter.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            SongObject mSongObject2 = (SongObject) mBaseAdapter.get(i);
                            if (mSongObject != null && mSongObject2.getId().equalsIgnoreCase(mSongObject.getId())) {
                                mSongObject2.setIsClick(true);
                            } else {
                                mSongObject2.setIsClick(false);
                            }
                        }
                        mBaseAdapter.notifyArrayItemRangeChanged(0, mBaseAdapter.size());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The local adapter is row 0's current adapter, which may be a singer or genre result rather
     * than the mSongAdapter field. Only the first match is rebound.
     */
    private void updateCurrentSongInRowAdapterWithCheck(String mSongObjectId) {
        if (mRowsAdapter.size() > 0) {
            ListRow mRow = (ListRow) mRowsAdapter.get(0);
            ArrayObjectAdapter mSongAdapter = (ArrayObjectAdapter) mRow.getAdapter();
            if (mSongAdapter != null && mSongAdapter.size() > 0) {
                int size = mSongAdapter.size();
                for (int i = 0; i < size; i++) {
                    SongObject mCurrentSongObject = (SongObject) mSongAdapter.get(i);
                    if (mCurrentSongObject.getId().equalsIgnoreCase(mSongObjectId)) {
                        mSongAdapter.notifyArrayItemRangeChanged(i, 1);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Resource types 3 and 4 rebind only the matching card, and song type 55 then also closes the
     * popup. Any other resource type rebinds both song rows through notifyData, which always
     * closes the popup.
     */
    public void callBackForFragmentHome(final SongObject mSongObject, int mResourceType, int mSongType) {
        if (mResourceType != 4 && mResourceType != 3) {
            notifyData();
        } else {
            updateCurrentSongInRowAdapterWithCheck(mSongObject.getId());
            if (mSongType == 55) {
                resetFocusSelect();
            }
        }
    }

    private void insertSong(final SongObject mSongObject) {
        int mTypeSelected = mContext.mTotalDataMng.getTypeSelected(mSongObject);
        // Types 55 and 56 only close the popup. Other types go to addToPlaying with the second
        // argument true, and the popup closes in its callback.
        if (mTypeSelected == 55 || mTypeSelected == 56) {
            resetFocusSelect();
        } else {
            mContext.addToPlaying(mSongObject, true, false, new IDBCallback() {
                @Override
                public void onAction() {
                    resetFocusSelect();
                }
            }, true);
        }
    }

    /**
     * Rebinds every card of the original song row and of any result row, then closes the popup.
     */
    public void notifyData() {
        if (mSongAdapter != null && mSongAdapter.size() > 0) {
            mSongAdapter.notifyArrayItemRangeChanged(0, mSongAdapter.size());
        }

        if (mSingerSongAdapter != null && mSingerSongAdapter.size() > 0) {
            mSingerSongAdapter.notifyArrayItemRangeChanged(0, mSingerSongAdapter.size());
        }

        resetFocusSelect();
    }

    /**
     * True when either song adapter has items; the title scenes change the header only in that
     * case.
     */
    private boolean isContainsData() {
        if (mSongAdapter != null && mSongAdapter.size() > 0) {
            return true;
        }

        if (mSingerSongAdapter != null && mSingerSongAdapter.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Runs on the background executor. A failed query is caught and leaves the list null, which
     * setUpSongInfo ignores, so row 0 stays unchanged while the dialog is still dismissed.
     */
    public void onExcute(Object mObjectFilter) {
        ArrayList<SyrevioDataObject> mListSinger = null;
        if (mObjectFilter != null) {
            if (mObjectFilter instanceof SingerObject) {
                SingerObject mFilter = (SingerObject) mObjectFilter;
                try {
                    mListSinger = mContext.mCouchBaseMng.getSongOfSingers(mFilter.getId());
                } catch (Exception e) {
                }
            } else if (mObjectFilter instanceof GenreObject) {
                GenreObject mFilter = (GenreObject) mObjectFilter;
                try {
                    mListSinger = mContext.mCouchBaseMng.getDatasOfGenres(-1, String.valueOf(mFilter.getId()), 100);
                } catch (Exception e) {
                }
            }
        }

        final ArrayList<SyrevioDataObject> finalList = mListSinger;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext.dismissProgressDialog();
                // Passing !isSuggest keeps the suggest list object from being cleared when it is
                // the list being replaced.
                boolean isSuggest = isSuggestData();
                setUpSongInfo(finalList, !isSuggest, false);
                mContext.autoHideHomeWhenFree(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only mSuggestHandler is cleared on pause; the clock and mHandler keep running until
        // onDestroy.
        mSuggestHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Rebuilds row 0 as a new row from the suggest list (noShowProgress false) and never clears
     * the old list. A null or empty suggest list leaves row 0 unchanged.
     */
    public void onCheckWhenPlayingDone() {
        ArrayList<SyrevioDataObject> mListSuggestSongs = mContext.mTotalDataMng.getListSuggestSongs();
        setUpSongInfo(mListSuggestSongs, false, false);
    }
}
