/*
 * Runs a karaoke song search screen built on a leanback rows list. Typed or spoken text is
 * debounced in startSearch and turned into a SearchObject. onExcute runs that object on a
 * background executor against the local database, YouTube or SoundCloud, then posts the result to
 * the UI thread, where setUpInfo fills the list. The list always holds a single row at index 0,
 * and that row is swapped between search results, a singer's songs, the playlist, favorites and
 * suggestions. D-pad keys drive a hand-made focus across the header buttons and a pop-up select
 * card, tracked by mCurrentLayout, mCurrentPosButton and mCurrentPosSelect. Built through the
 * assistant constructor, the fragment hands results to AIAssistantListener instead of showing
 * them.
 */
package com.syvitro.beatx.fragment;

import android.animation.AnimatorSet;
import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.anylistic.SyrevioAnylisticManager;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dbleanback.DBListRowPresenter;
import com.syvitro.beatx.dbleanback.DBRowFragments;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.ResultSoundCloud;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.object.SoundCloudObject;
import com.syvitro.beatx.presenter.SmallSongPresenter;
import com.syvitro.beatx.presenter.SongInPlaylistPresenter;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.DBTask;
import com.syvitro.task.IDBCallback;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.view.DBAnimVoiceView;
import com.syvitro.theme.view.DBCardView;
import com.syvitro.theme.view.DBKaraKeyboardView;
import com.syvitro.theme.view.DBKeyboardView;
import com.syvitro.theme.view.SyrevioKaraEditText;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * onClick serves both the header buttons (playlist, favorite, voice) and the three buttons of the
 * select card, so it switches on the view id.
 */
public class FragmentKaraokeSearch extends DBFragment implements ISyrevioConstants, View.OnClickListener {
    public static final String TAG = "FragmentKaraokeSearch";
    /**
     * Set directly by the assistant constructor, and again from getActivity() in findView.
     */
    private KaraokeActivity mContext;
    private SyrevioKaraEditText mEditSearch;
    private ImageView mBtnVoice;
    private Button mBtnPlaylist, mBtnPlayFavorite;
    private DBKaraKeyboardView mKeyboardKara;
    private RelativeLayout mLayoutHeader, mLayoutSearch;
    /**
     * Scratch buffers that showLayoutSelect reuses to read the clicked item's on-screen position
     * and visible size. onDestroy sets them to null.
     */
    private Rect mRectData = new Rect();
    private int[] mPosDatas = new int[2];
    private DBCardView mLayoutSelect;
    private DBAnimVoiceView mAnimVoice;
    private Button mBtnInsert, mBtnDelete, mBtnAddToFavorite;
    /**
     * Order is fixed by initLayoutSelect: insert at 0, delete at 1, add-to-favorite at 2.
     * mCurrentPosSelect and updateInfoInLayoutSelect rely on these indices.
     */
    private ArrayList<Button> mListSelected = new ArrayList<>();
    /**
     * Order is fixed in findView: favorite at 0, playlist at 1, voice at 2, edit text at 3.
     * mCurrentPosButton indexes this list, so 2 means the voice button.
     */
    private ArrayList<View> mListButtons = new ArrayList<>();
    /**
     * Delays the search after each text change by 100 ms, and delays each load-more request by 500
     * ms.
     */
    private Handler mInputHandler = new Handler();
    /**
     * Holds the 20 second auto-hide timer for the header. startHideHeaderAuto clears it before it
     * posts a new one.
     */
    private Handler mDelayHandler = new Handler();
    /**
     * Holds the debounce delay of startSearch. Each call removes the pending search, so only the
     * latest text runs.
     */
    private Handler mFindHandler = new Handler();
    /**
     * Holds the delayed second step of resetFocusAll, and setUpInfo cancels it when new results
     * arrive. All four handlers are cleared in onDestroy, so no delayed runnable touches fields
     * that have been set to null.
     */
    private Handler mResetHander = new Handler();
    private int mCurrentPosButton = 2;
    /*
    Kiểm tra có hiện danh sách các bài từ cửa sổ tìm kiếm hay không
     */
    private boolean isAlloCheckSearchSelected;
    private AnimatorSet mAnimationSet;

    private DBRowFragments mRowsFragment;
    private SmallSongPresenter mSongPresenter;
    private SongInPlaylistPresenter mSongInPlaylistPresenter;
    private ListRow mSongRow, mExtraSongRow;

    /**
     * 0 means focus is in the header and 1 means focus is in the rows list. onKeyDown keeps the
     * value between 0 and 1.
     */
    private int mCurrentLayout = 0;

    private ListRow mSuggestSongRow;

    private SongObject mCurrentFocus;
    /**
     * The last SearchObject that onExcute ran. Load-more reuses it, and its keyword goes into the
     * analytics events. It stays null until the first search runs.
     */
    private SearchObject mCurrentDatas;
    private ListRow mPlaylistSongRow, mFavoriteSongRow;

    private String singer = "";
    /**
     * Counts the full pages loaded since the last resetData. Paging stops once it reaches 40.
     */
    private int mCurrentPage;
    /**
     * True only when the last batch held 10 or more items, genre 17 was not used and the page cap
     * was not hit. The selection listener reads it before it starts a load-more.
     */
    private boolean isAllowIncreasingPage;
    /**
     * Set by startLoadSinger and cleared by destroySingerData or resetData. While it is true, row
     * 0 shows a singer's songs, and load-more is off.
     */
    private boolean isLoadingSinger;
    /**
     * Guards against a second load-more while one is running. It is cleared on the UI thread when
     * the load-more result arrives.
     */
    private boolean isLoadingMorePage;
    private boolean isShowingFavorite;
    private boolean isShowingPlaylist;
    /**
     * Set only by the assistant constructor. It removes the debounce delay in startSearch and
     * sends results to aiAssistantListener.
     */
    private boolean isAI = false;
    /**
     * Token trang tiếp theo của YouTube
     */
    private String youtubePageToken = null;
    private String url_nextpage = "";

    /**
     * Index into mListSelected for the highlighted card button. It is moved by focusSelectLayout
     * and preset by updateInfoInLayoutSelect.
     */
    private int mCurrentPosSelect;
    /**
     * Read from the "t" argument in onExtractData. findView treats 69 as start with the voice
     * button and 68 as open the playlist.
     */
    private int mTypeShow;
    private ArrayObjectAdapter mSongAdapter;
    private ArrayObjectAdapter mExtraSongAdapter;
    private ArrayObjectAdapter mPlaylistSongAdapter;
    private ArrayObjectAdapter mFavoriteSongAdapter;
    private ArrayObjectAdapter mSuggestSongAdapter;
    /**
     * Placeholder item appended to the end of mSongAdapter as a loading footer. setUpInfo creates
     * a new one for every new result set.
     */
    private SyrevioDataObject mLoadingObject;

    /**
     * The list that produced the current mSongAdapter. destroyAllData clears it, so a list passed
     * to setUpInfo becomes owned by this fragment.
     */
    private ArrayList<? extends SyrevioDataObject> mListObjects;
    /**
     * The list shown for the current singer. destroySingerData clears it when asked to remove
     * data.
     */
    private ArrayList<SyrevioDataObject> mListSongOfSingers;
    private DBTask mDBTask;
    private DBListRowPresenter mListRowsPresenter;
    private ArrayObjectAdapter mRowsAdapter;
    private AIAssistantListener aiAssistantListener;

    /**
     * Extra values from the assistant constructor. They are passed back unchanged in
     * resultListSongSearchAssistant.
     */
    private String[] mAIBonus;
    private String mGenreId;
    private String mAIKeySearch;
    /** Online results asked for per search (the AI constructor gives its own). */
    private String mNumber = "10";
    /**
     * When non-empty, YouTube queries get a "Karaoke " prefix in searchSongFromYouTube.
     */
    private String mType;
    /**
     * Chooses the backend in onExcute: "youtube", "soundcloud", or any other value for a local
     * search first. The default branch can overwrite it with a fallback source, and that choice
     * then sticks for later searches on this instance.
     */
    private String mSource = "syrevio";
    private String mTypeChooseVoiceAI;
    /**
     * Rebuilt on every call to searchSongFromYouTube.
     */
    private YouTube youtube;


    /**
     * Marker type for onExcute, which dispatches on the runtime type of its argument. It carries
     * the SearchObject that was current when the load-more was posted.
     */
    public class LoadingMoreObject {

        public SearchObject mSearchObject;

        private LoadingMoreObject() {
        }
    }

    /**
     * Query passed to the database manager. genreId -12 means free text, 17 means newest songs,
     * and any other value is a genre. data holds characters or words, or the pair {"-1", genreId}.
     * The page counters are never written in this class.
     */
    public class SearchObject {
        public String keyword;
        public int genreId = -12;
        public String[] data;

        public int currentPageEqual;
        public int currentPageContains;
        public int currentPageNext;
        public int currentOnlinePage;
        public int currentExternalSong;
    }

    /**
     * Public no-argument constructor, which the platform uses to recreate the fragment.
     */
    public FragmentKaraokeSearch() {
    }

    /**
     * Builds an assistant-mode instance. onExcute calls aiAssistantListener without a null check,
     * so setAiAssistantListener must run before any search reaches onExcute.
     */
    public FragmentKaraokeSearch(KaraokeActivity context, String type, String source, String number,
            String typeChooseVoiceAI, String genreId, String... aiBonus) {
        isAI = true;
        mContext = context;
        mTypeChooseVoiceAI = typeChooseVoiceAI;
        mAIBonus = aiBonus;
        mSource = source;
        mGenreId = genreId;
        mNumber = number;
        mType = type;
    }

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_karaoke_search, container, false);
    }

    @Override
    public void findView() {
        mContext = (KaraokeActivity) getActivity();
        mKeyboardKara = (DBKaraKeyboardView) mRootView.findViewById(R.id.kara_keyboard);
        mBtnVoice = (ImageView) mRootView.findViewById(R.id.btn_voice);
        mAnimVoice = (DBAnimVoiceView) mRootView.findViewById(R.id.anim_voice);
        mAnimVoice.setColor(getResources().getColor(R.color.voice_color));
        mEditSearch = (SyrevioKaraEditText) mRootView.findViewById(R.id.ed_karaoke_search);
        // Any key typed in the edit text restarts the header auto-hide timer.
        mEditSearch.setOnKeyDownListener(new SyrevioKaraEditText.OnKeyDownListener() {
            @Override
            public void onKeyDown(int keyCode, KeyEvent event) {
                startHideHeaderAuto();
            }
        });
        // Returning true consumes every touch on this overlay, so touches do not reach the views
        // beneath it.
        mRootView.findViewById(R.id.img_touch).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditSearch.setTypeface(mContext.mTypefaceLight);
        mEditSearch.setKeyboard(mKeyboardKara);
        mEditSearch.setTypeface(mContext.mTypefaceNormal);
        // Focus on the edit text narrows it, shows the on-screen keyboard, clears the hint and
        // moves the focus model to the header. Losing focus hides the keyboard.
        mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateWidthEditSearch(hasFocus);
                if (hasFocus) {
                    mCurrentLayout = 0;
                    mKeyboardKara.setVisibility(View.VISIBLE);
                    setTextHintStatus("");
                } else {
                    mKeyboardKara.setVisibility(View.INVISIBLE);
                }
            }
        });
        mEditSearch.addTextChangedListener(mListenerInput);
        // The default and 68 branches below clear this hint. The 69 branch keeps it, unless it is
        // offline or the edit text has focus.
        setTextHintStatus(getString(R.string.title_preparing));
        // The voice animation shows only while online. Leaving the button stops voice input
        // through the activity.
        mBtnVoice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ApplicationUtils.isOnline(mContext)) {
                        mAnimVoice.setVisibility(View.VISIBLE);
                    } else {
                        mAnimVoice.setVisibility(View.INVISIBLE);
                    }
                    mCurrentLayout = 0;
                } else {
                    mAnimVoice.setVisibility(View.INVISIBLE);
                    mContext.stopVoice();
                }
            }
        });

        mBtnPlaylist = (Button) mRootView.findViewById(R.id.btn_playlist);
        mBtnPlaylist.setTypeface(mContext.mTypefaceLight);
        // Focus alone is enough to switch row 0 to the playlist. A click does the same through
        // onClick.
        mBtnPlaylist.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mCurrentLayout = 0;
                    showSongPlaylist();
                }
            }
        });

        mBtnPlayFavorite = (Button) mRootView.findViewById(R.id.btn_favorite);
        mBtnPlayFavorite.setTypeface(mContext.mTypefaceLight);
        // Focus alone is enough to switch row 0 to favorites, just as it does for the playlist
        // button.
        mBtnPlayFavorite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mCurrentLayout = 0;
                    showSongFavorite();
                }
            }
        });

        mLayoutHeader = (RelativeLayout) mRootView.findViewById(R.id.layout_total_header);
        mLayoutSearch = (RelativeLayout) mRootView.findViewById(R.id.layout_search);
        mBtnPlaylist.setOnClickListener(this);
        mBtnPlayFavorite.setOnClickListener(this);
        mBtnVoice.setOnClickListener(this);
        // The order of these adds defines the indices that mCurrentPosButton uses.
        mListButtons.add(mBtnPlayFavorite);
        mListButtons.add(mBtnPlaylist);
        mListButtons.add(mBtnVoice);
        mListButtons.add(mEditSearch);
        initLayoutSelect();
        setUpBrowseFragment();
        // mTypeShow comes from the "t" argument read in onExtractData.
        if (mTypeShow == 69) {
            // Khi khởi tạo xong thì đặt focus vào mic
            mCurrentPosButton = 2;
            setStatusWhenStartingVoice();
        } else if (mTypeShow == 68) {
            mCurrentPosButton = 1;
            setTextHintStatus("");
            startShowPlaylist();
        } else {
            mCurrentPosButton = 2;
            setTextHintStatus("");
        }
        invalidateFocus();
    }

    /**
     * Uses width_kara_edit while the field has focus and width_big_kara_edit otherwise.
     */
    private void updateWidthEditSearch(boolean hasFocus) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEditSearch.getLayoutParams();
        lp.width = getResources().getDimensionPixelOffset(
                hasFocus ? R.dimen.width_kara_edit : R.dimen.width_big_kara_edit);
        mEditSearch.setLayoutParams(lp);
    }

    /**
     * Runs a search only when the text really differs from the last seen text. The runnable reads
     * mCurrentMsg when it runs, not when it was posted. For example, typing "A" then "B" quickly
     * posts two runnables, and both run startSearch("AB"). The second call cancels the first
     * pending search, so one search runs about 1.1 s after the last key.
     */
    private TextWatcher mListenerInput = new TextWatcher() {
        private String mCurrentMsg = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!s.toString().equals(mCurrentMsg)) {
                mCurrentMsg = s.toString();
                mInputHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        startSearch(mCurrentMsg);

                    }
                }, 100);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public boolean isShowingHeader() {
        return mLayoutHeader.getVisibility() == View.VISIBLE;
    }

    /**
     * Finds the rows fragment in the activity's fragment manager and attaches one adapter holding
     * a single row. That row starts as suggestions. mSongRow is created here but is only shown
     * after a search or a return from another view.
     */
    private void setUpBrowseFragment() {
        mRowsFragment = (DBRowFragments) mContext.getFragmentManager().findFragmentById(
                R.id.search_fragment);
        mListRowsPresenter = new DBListRowPresenter(3);
        mListRowsPresenter.setShadowEnabled(false);
        mListRowsPresenter.setSelectEffectEnabled(false);
        // Add a listener for when rows and items in the list are selected and clicked.
        mRowsFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {

            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                    RowPresenter.ViewHolder rowViewHolder, Row row) {
                // A song click opens the select card or adds the song at once. A singer click
                // loads that singer's songs. The analytics calls sit in try blocks because
                // mCurrentDatas is null before the first search.
                if (item != null) {
                    if (isAlloCheckSearchSelected) {
                        isAlloCheckSearchSelected = false;
                    }
                    startHideHeaderAuto();
                    if (item instanceof SongObject) {
                        showLayoutSelect((SongObject) item, itemViewHolder);
                        try {
                            String src = ((SongObject) item).getId();

                            SyrevioAnylisticManager.getInstance().pushEventGroupContast("GROUP_UI_RELATED",
                                    "EVENT_SEARCH_SELECTED", mContext.mTotalDataMng.getPlaySong(), -1,
                                    src, null, mCurrentDatas.keyword, true);
                        } catch (Exception ex) {
                        }
                    } else if (item instanceof SingerObject) {
                        startLoadSinger((SingerObject) item);
                        try {
                            String src = ((SingerObject) item).getId();
                            SyrevioAnylisticManager.getInstance().pushEventGroupContast("GROUP_UI_RELATED",
                                    "EVENT_SEARCH_SELECTED", mContext.mTotalDataMng.getPlaySong(), -1,
                                    src, null, mCurrentDatas.keyword, true);
                        } catch (Exception ex) {
                        }

                    }
                }
            }
        });

        // Any selection hides the select card. The load-more is triggered only when the selected
        // item sits exactly 5 from the end of mSongAdapter. For example, with 20 items, selecting
        // index 15 posts it. Jumping past that index does not.
        mRowsFragment.setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                    RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item != null) {
                    startHideHeaderAuto();
                    resetFocusSelect();
                    if (!isLoadingSinger && mSongAdapter != null) {
                        if (mSongAdapter.indexOf(item) == mSongAdapter.size() - 5 && isAllowIncreasingPage) {
                            if (!isLoadingMorePage) {
                                isLoadingMorePage = true;
                                showFooterView();
                                mInputHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Captures mCurrentDatas as it is at post time, so
                                        // onExcute pages the same query even if the field changes
                                        // later.
                                        LoadingMoreObject mLoadingMore = new LoadingMoreObject();
                                        mLoadingMore.mSearchObject = mCurrentDatas;
                                        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                onExcute(mLoadingMore);
                                            }
                                        });
                                    }
                                }, 500);
                            } else {
                                // Đảm bảo là hiện
                                showFooterView();
                            }
                        }
                    }
                }

            }
        });

        // Nothing else ever adds to this adapter. It keeps exactly one row, and every view swap
        // works on index 0.
        mRowsAdapter = new ArrayObjectAdapter(mListRowsPresenter);
        mRowsFragment.setAdapter(mRowsAdapter);

        mSongPresenter = new SmallSongPresenter(mContext, mContext.mTypefaceNormal,
                mContext.mTypefaceItalic, mContext.mSongOptions, mContext.mSingerOptions);
        mSongInPlaylistPresenter = new SongInPlaylistPresenter(mContext, mContext.mTypefaceNormal,
                mContext.mTypefaceItalic, mContext.mSongOptions, mContext.mSingerBigOptions);

        mSongAdapter = new ArrayObjectAdapter(mSongPresenter);
        mSongRow = new ListRow(mSongAdapter);
        mSuggestSongAdapter = new ArrayObjectAdapter(mSongPresenter);
        mSuggestSongRow = new ListRow(mSuggestSongAdapter);
        mRowsAdapter.add(mSuggestSongRow);
        initData();
    }

    /**
     * Copies the activity's playlist, favorites and suggestions into adapters once. Later changes
     * reach them only through editAdapter.
     */
    private void initData() {
        mPlaylistSongAdapter = new ArrayObjectAdapter(mSongInPlaylistPresenter);
        mPlaylistSongRow = new ListRow(mPlaylistSongAdapter);
        mFavoriteSongAdapter = new ArrayObjectAdapter(mSongPresenter);
        mFavoriteSongRow = new ListRow(mFavoriteSongAdapter);

        // Khởi tạo dữ liệu cho danh sách các bài trong playlist
        ArrayList<SongObject> listSetlist = mContext.mTotalDataMng.getListSelectedSongs();
        if (listSetlist != null && listSetlist.size() > 0) {
            for (SongObject mObject : listSetlist) {
                mPlaylistSongAdapter.add(mObject);
            }
        }

        // Khởi tạo dữ liệu cho danh sách bài yêu thích
        ArrayList<SyrevioDataObject> listFavorite = mContext.mTotalDataMng.getListFavoriteObjects();
        if (listFavorite != null && listFavorite.size() > 0) {
            for (SyrevioDataObject mObject : listFavorite) {
                mFavoriteSongAdapter.add(mObject);
            }
        }

        // Khởi tạo dữ liệu cho danh sách bài gợi ý
        ArrayList<SyrevioDataObject> listSuggest = mContext.mTotalDataMng.getListSuggestSongInSearch();
        if (listSuggest != null && listSuggest.size() > 0) {
            for (SyrevioDataObject mObject : listSuggest) {
                mSuggestSongAdapter.add(mObject);
            }
        }

    }

    /**
     * Xóa item loading trong danh sách
     */
    public void hideFooterView() {
        try {
            if (mLoadingObject != null && mSongAdapter != null) {
                if (mSongAdapter.indexOf(mLoadingObject) >= 0) {
                    mSongAdapter.remove(mLoadingObject);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Thêm item loading trong danh sách
     */
    public void showFooterView() {
        // The index check keeps at most one footer in the list, however often this is called.
        try {
            if (mLoadingObject != null && mSongAdapter != null) {
                if (mSongAdapter.indexOf(mLoadingObject) == -1) {
                    mSongAdapter.add(mLoadingObject);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Kiểm tra nút ấn trái phải
     */
    private boolean checkLeftRightKey(int keyCode) {
        // Layout button
        if (keyCode == 17) {
            mCurrentPosButton++;
            if (mCurrentPosButton >= mListButtons.size()) {
                mCurrentPosButton = mListButtons.size() - 1;
            }
            invalidateFocus();
            return true;
        } else if (keyCode == 16) {
            mCurrentPosButton--;
            if (mCurrentPosButton < 0) {
                mCurrentPosButton = 0;
            }
            invalidateFocus();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            startHideHeaderAuto();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Kiểm tra trạng thái ẩn hiện header
                if (mLayoutHeader.getVisibility() != View.VISIBLE && isLoadingSinger) {
                    updateStatusHeader(true);
                    return true;
                }
                if (mKeyboardKara.getVisibility() == View.VISIBLE) {
                    mCurrentPosButton = 2;
                    invalidateFocus();
                    return true;
                }
                if (isShowingFavorite || isShowingPlaylist) {
                    // Back từ trạng thái show favorite hoặc playlist
                    if (onBackFromPlaylistOrFavorite()) {
                        return true;
                    }
                }

                if (isLoadingSinger) {
                    // Back xuống trạng thái danh sách bài
                    onBackToListSongs(true);
                    return true;
                }
                if (mContext.isPlayingState() && mLayoutHeader.getVisibility() == View.VISIBLE) {
                    updateStatusHeader(false);
                    return true;
                }
            } else if (DBKeyboardView.isUpKey(keyCode)) {
                if (mLayoutHeader.getVisibility() != View.VISIBLE) {
                    updateStatusHeader(true);
                    return true;
                }
                // 8 moves up within the select card. When the card is not visible, focus moves
                // from the list back toward the header.
                if (focusSelectLayout(8)) {
                    return true;
                }
                mCurrentLayout--;
                if (mCurrentLayout < 0) {
                    mCurrentLayout = 0;
                }
                invalidateFocus();

            } else if (DBKeyboardView.isRightKey(keyCode)) {
                // In the header, left and right move between buttons. In the list, they only close
                // the select card, and the key still falls through so the row can scroll.
                if (mCurrentLayout == 0) {
                    if (checkLeftRightKey(17)) {
                        return true;
                    }
                } else {
                    if (mLayoutSelect.getVisibility() == View.VISIBLE) {
                        resetFocusSelect();
                    }
                }
            } else if (DBKeyboardView.isLeftKey(keyCode)) {
                if (mCurrentLayout == 0) {
                    if (checkLeftRightKey(16)) {
                        return true;
                    }
                } else {
                    if (mLayoutSelect.getVisibility() == View.VISIBLE) {
                        resetFocusSelect();
                    }
                }
            } else if (DBKeyboardView.isDownKey(keyCode)) {
                // 9 moves down within the select card. Without a card, focus moves from the header
                // into the list, capped at 1.
                if (focusSelectLayout(9)) {
                    return true;
                }
                mCurrentLayout++;
                if (mCurrentLayout > 1) {
                    mCurrentLayout = 1;
                }
                invalidateFocus();
            } else if (DBKeyboardView.isEnterKey(keyCode)) {
                // Enter on the card triggers the highlighted button through onClick.
                if (mLayoutSelect.getVisibility() == View.VISIBLE) {
                    int mLength = mListSelected.size();
                    for (int i = 0; i < mLength; i++) {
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
     * Brings the header back and clears the hint if the edit text has focus, so recognized text
     * shows cleanly.
     */
    public void showHideControlWhenStartRecoginizing() {
        if (mLayoutHeader.getVisibility() != View.VISIBLE) {
            updateStatusHeader(true);
        }

        if (mEditSearch.isFocused()) {
            setTextHintStatus("");
        }
    }

    /**
     * Thiết đặt trạng thái khi bắt đầu voice recognization
     */
    public void setStatusWhenStartingVoice() {
        if (!ApplicationUtils.isOnline(mContext)) {
            setTextHintStatus(getString(R.string.info_lose_internet));
        }
        mCurrentLayout = 0;
        showHideControlWhenStartRecoginizing();
        mAnimVoice.startAnimRadius(
                getResources().getDimensionPixelOffset(R.dimen.height_voices) / 2.0f);
        mEditSearch.resetText();
        mCurrentPosButton = 2;
        invalidateFocus();
        updateWidthEditSearch(false);
        startHideHeaderAuto();
    }

    /**
     * Moves within the card and skips hidden buttons by recursion. Example: insert and delete are
     * hidden and the position is 2. Up tries 1, which is hidden, then 0, which is hidden, then -1,
     * which closes the card. The outer call still returns true, so the key is consumed. Moving
     * down past the end always resolves to the last button or a visible one above it.
     */
    private boolean focusSelectLayout(int direction) {
        if (mLayoutSelect.getVisibility() == View.VISIBLE) {
            if (direction == 8) {
                mCurrentPosSelect--;
            } else {
                mCurrentPosSelect++;
            }
            if (mCurrentPosSelect < 0) {
                mCurrentPosSelect = 0;
                resetFocusSelect();
                return false;
            }
            // Moving down past the last button goes back to the last visible one.
            if (mCurrentPosSelect >= mListSelected.size()) {
                mCurrentPosSelect = mListSelected.size() - 1;
                direction = 8;
            }
            if (mListSelected.get(mCurrentPosSelect).getVisibility() != View.VISIBLE) {
                focusSelectLayout(direction);
            } else {
                invalidateFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * Dừng focus ở layout select
     */
    public void resetFocusSelect() {
        if (mLayoutSelect.getVisibility() == View.VISIBLE) {
            invalidateFocus();
            mCurrentPosSelect = 0;
            mCurrentFocus = null;
            mLayoutSelect.setVisibility(View.INVISIBLE);
            // Reset lại các item click
            updateAllInRowAdapter(null);
        }
    }

    @Override
    public void invalidateFocus() {
        super.invalidateFocus();
        boolean isSelected;
        if (mLayoutSelect.getVisibility() == View.VISIBLE) {
            int mLength = mListSelected.size();
            for (int i = 0; i < mLength; i++) {
                isSelected = i == mCurrentPosSelect;
                mListSelected.get(i).setSelected(isSelected);
                mListSelected.get(i).invalidate();
            }
        } else {
            int mLength = mListButtons.size();
            View mView;
            for (int i = 0; i < mLength; i++) {
                isSelected = i == mCurrentPosButton;
                mView = mListButtons.get(i);
                if (mView instanceof SyrevioKaraEditText) {
                    ((SyrevioKaraEditText) mView).setFocus(isSelected);
                } else {
                    DBFragmentActivity.focusView(mView, isSelected);
                }
            }
        }
    }

    /**
     * Thiết đặt data search
     */
    public void setDataSearch(String text) {
        try {
            mEditSearch.append(text + " ");
            mEditSearch.scrollToZero();
        } catch (Exception ex) {
        }
    }

    /**
     * Khởi tạo layout select
     */
    private void initLayoutSelect() {
        mLayoutSelect = (DBCardView) mRootView.findViewById(R.id.layout_select);
        mLayoutSelect.setVisibility(View.INVISIBLE);
        mBtnInsert = (Button) mRootView.findViewById(R.id.btn_insert);
        mBtnDelete = (Button) mRootView.findViewById(R.id.btn_delete);
        mBtnAddToFavorite = (Button) mRootView.findViewById(R.id.btn_add_favorite);
        mListSelected.add(mBtnInsert);
        mListSelected.add(mBtnDelete);
        mListSelected.add(mBtnAddToFavorite);
        mBtnInsert.setText(getString(R.string.title_insert).toUpperCase(Locale.US));
        mBtnAddToFavorite.setText(getString(R.string.title_add_favorite).toUpperCase(Locale.US));
        mBtnDelete.setText(getString(R.string.title_delete).toUpperCase(Locale.US));
        mBtnInsert.setTypeface(mContext.mTypefaceNormal);
        mBtnAddToFavorite.setTypeface(mContext.mTypefaceNormal);
    }

    /**
     * Hiển thị (Hoặc mở rộng layout select)
     */
    private void showLayoutSelect(SongObject mObject, Presenter.ViewHolder itemViewHolder) {
        if (!mContext.checkConnectNas(mContext, true)) {
            return;
        }
        int mTypeSelect = mContext.mTotalDataMng.getTypeSelected(mObject);
        mCurrentFocus = mObject;

        // Nếu chưa có bài nào trong playlist thì add bài hát vào Playlist
        if (mTypeSelect == 0) {
            ArrayList<SongObject> list = mContext.mTotalDataMng.getListSelectedSongs();
            // With an empty playlist and a timed-out connection, a reconnect dialog shows first
            // and the add is delayed by 3 seconds.
            if ((list == null || list.size() == 0) && mContext.isTimeout()) {
                mContext.showProgressDialogShimmer(R.string.info_reconnect_hdd);
                mContext.mPreventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.addToPlaying(mCurrentFocus, false, false, new IDBCallback() {
                            @Override
                            public void onAction() {
                                callBackWhenAddSong(mCurrentFocus, false);
                            }
                        }, true);
                    }
                }, 3000);
            } else {
                mContext.addToPlaying(mCurrentFocus, false, false, new IDBCallback() {
                    @Override
                    public void onAction() {
                        callBackWhenAddSong(mCurrentFocus, false);
                    }
                }, true);
            }
        } else {
            if (mLayoutSelect.getVisibility() == View.VISIBLE) {
                int mLength = mListSelected.size();
                for (int i = 0; i < mLength; i++) {
                    if (mListSelected.get(i).isSelected()) {
                        onClick(mListSelected.get(i));
                        return;
                    }
                }
            } else {
                View mImgSong;
                if (itemViewHolder instanceof SmallSongPresenter.SongHolder) {
                    mImgSong = ((SmallSongPresenter.SongHolder) itemViewHolder).mImgSong;
                } else {
                    mImgSong = ((SongInPlaylistPresenter.SongHolder) itemViewHolder).mImgSong;
                }

                if (mImgSong != null) {
                    // Hiển thị layout select lên màn hình
                    itemViewHolder.view.getLocationOnScreen(mPosDatas);
                    itemViewHolder.view.getLocalVisibleRect(mRectData);
                    updateInfoInLayoutSelect(mCurrentFocus, mTypeSelect);
                    // If the preset button is hidden, for example the favorite button for an id
                    // ending in "_USB", the card is not shown at all.
                    if (mListSelected.get(mCurrentPosSelect).getVisibility() != View.VISIBLE) {
                        return;
                    }
                    updateAllInRowAdapter(mCurrentFocus);
                    float fPosX = mPosDatas[0] + mRectData.width() / 2 - mLayoutSelect.getWidth() / 2;
                    float fPosY = mPosDatas[1];
                    // Y starts at the item's top and is shifted by the card's height and half the
                    // image height. Which card height is used, height_select or height_select_3,
                    // depends on the type and on whether the playlist is showing.
                    if (mTypeSelect == 56) {
                        fPosY -= getResources().getDimensionPixelOffset(R.dimen.height_select) / 6
                                - mImgSong.getHeight() / 2;
                    } else {
                        if (isShowingPlaylist) {
                            if (mTypeSelect == 55) {
                                fPosY += mImgSong.getHeight() / 2 - getResources().getDimensionPixelOffset(
                                        R.dimen.height_select) / 2;
                            } else {
                                fPosY += mImgSong.getHeight() / 2 - getResources().getDimensionPixelOffset(
                                        R.dimen.height_select_3) / 2;
                            }
                        } else {
                            if (mTypeSelect == 55) {
                                fPosY -= getResources().getDimensionPixelOffset(
                                        R.dimen.height_select) / 6 - mImgSong.getHeight()
                                        / 2;
                            } else {
                                fPosY += mImgSong.getHeight() / 2 - getResources().getDimensionPixelOffset(
                                        R.dimen.height_select) / 2;
                            }
                        }
                        fPosY -= 5;
                    }
                    mLayoutSelect.setX(fPosX);
                    mLayoutSelect.setY(fPosY);
                    mLayoutSelect.setVisibility(View.VISIBLE);
                    invalidateFocus();
                }
            }
        }
    }

    /**
     * Method support for update when modify
     */
    public void callBackForFragmentSearch(SongObject mObject, int currentPositon, int typeSelect) {
        if (currentPositon == 7) {
            callBackWhenRemoveSong(mObject);
        } else if (currentPositon == 4 || currentPositon == 3) {
            if (typeSelect == 55) {
                callBackWhenInsertSong(mObject);
            } else {
                callBackWhenAddSong(mObject, true);
            }
        }
    }

    /**
     * Sau khi gọi database
     */
    private void callBackWhenAddSong(SongObject mObject, boolean isHaveOnly) {
        editAdapter(mPlaylistSongAdapter, mObject, 57);

        if (!isHaveOnly) {
            updateCurrentSongInRowAdapter(mObject);
        } else {
            updateCurrentSongInRowAdapterWithCheck(mObject.getId());
        }

        mContext.updateStatusHome();
    }

    /**
     * Moves or puts the song at index 1 of the playlist. Header focus is reset only while the
     * playlist is showing.
     */
    private void callBackWhenInsertSong(SongObject mObject) {
        editPlaylist(mObject, 64, isShowingPlaylist);
        resetFocusSelect();
        mContext.updateStatusHome();
    }

    /**
     * Removes the song from the playlist by id, then closes the card.
     */
    private void callBackWhenRemoveSong(SongObject mObject) {
        editPlaylist(mObject, 65, true);
        resetFocusSelect();
        mContext.updateStatusHome();
    }

    /**
     * Insert bài hát vào playlist
     */
    private void insertSong(final SongObject mCurrentFocus) {
        int mTypeSelected = mContext.mTotalDataMng.getTypeSelected(mCurrentFocus);
        if (mTypeSelected == 55 || mTypeSelected == 56) {
            resetFocusSelect();
        } else {
            mContext.addToPlaying(mCurrentFocus, true, false, new IDBCallback() {
                @Override
                public void onAction() {
                    callBackWhenInsertSong(mCurrentFocus);
                }
            }, true);
        }
    }

    /**
     * Looks the object up by equality in whatever adapter row 0 shows right now, and redraws that
     * one item.
     */
    private void updateCurrentSongInRowAdapter(SongObject mObject) {
        if (mRowsAdapter.size() > 0) {
            ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) mRowsAdapter.get(0)).getAdapter();
            if (adapter != null) {
                int currentPos = adapter.indexOf(mObject);
                adapter.notifyArrayItemRangeChanged(currentPos, 1);
            }
        }
    }

    /**
     * Matches ids ignoring case and only items of type -1. Only the first match is redrawn.
     */
    private void updateCurrentSongInRowAdapterWithCheck(String mId) {
        if (mRowsAdapter.size() > 0) {
            ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) mRowsAdapter.get(0)).getAdapter();
            if (adapter != null && adapter.size() > 0) {
                int mLength = adapter.size();
                SyrevioDataObject object;
                for (int i = 0; i < mLength; i++) {
                    object = (SyrevioDataObject) adapter.get(i);
                    if (object.getId().equalsIgnoreCase(mId) && object.getType() == -1) {
                        adapter.notifyArrayItemRangeChanged(i, 1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears the click mark on every song in row 0, then marks mObject if it is given, and redraws
     * the whole row. Passing null clears every highlight.
     */
    private void updateAllInRowAdapter(SongObject mObject) {
        try {
            if (mRowsAdapter.size() > 0) {
                ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) mRowsAdapter.get(0)).getAdapter();
                if (adapter != null) {
                    int mLength = adapter.size();
                    if (mLength > 0) {
                        for (int i = 0; i < mLength; i++) {
                            Object obj = adapter.get(i);
                            if (obj instanceof SongObject) {
                                ((SongObject) obj).setIsClick(false);
                            }
                        }
                        if (mObject != null) {
                            mObject.setIsClick(true);
                        }
                        adapter.notifyArrayItemRangeChanged(0, adapter.size());
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Bắt đầu load bài hát từ ca sĩ
     */
    private void startLoadSinger(final SingerObject mSingerObject) {
        if (!isLoadingSinger) {
            isLoadingSinger = true;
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
    }

    /**
     * Hiển thị dữ liệu về ca sĩ
     */
    private void setUpInfoOfSingerObject(ArrayList<SyrevioDataObject> listObject) {
        try {
            if (isLoadingMorePage) {
                mContext.showToast(R.string.info_loading_more);
                return;
            }
            if (listObject != null) {
                // Thêm vào toàn bộ bài hát của ca sĩ
                mExtraSongAdapter = new ArrayObjectAdapter(mSongPresenter);
                mExtraSongRow = new ListRow(mExtraSongAdapter);
                for (SyrevioDataObject object : listObject) {
                    mExtraSongAdapter.add(object);
                }
                mRowsAdapter.replace(0, mExtraSongRow);
                mListSongOfSingers = listObject;
            }
            resetFocusAll();
        } catch (Exception ex) {

        }
    }

    /**
     * Thiết đặt reset lại các nút
     */
    private void resetFocusAll() {
        try {
            // Xóa hết các Handler đang focus
            mResetHander.removeCallbacksAndMessages(null);
            if (mListButtons != null) {
                for (View mView : mListButtons) {
                    DBFragmentActivity.focusView(mView, false);
                }
            }
            mCurrentLayout = 0;
            DBFragmentActivity.focusView(mBtnVoice, true);
            mResetHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurrentLayout = 1;
                    DBFragmentActivity.focusView(mBtnVoice, false);
                    if (mRowsFragment != null && mSongAdapter != null && mSongAdapter.size() > 0) {
                        mRowsFragment.setSelectedPosition(0, true);
                    }
                }
            }, 100);
        } catch (Exception exx) {

        }
    }

    /**
     * Thiết đặt trở về danh sách bài hát
     */
    private boolean onBackToListSongs(boolean isRemoveData) {
        if (mSongRow != null) {
            resetFocusSelect();
            mRowsAdapter.replace(0, mSongRow);
            destroySingerData(isRemoveData);
            resetFocusAll();
            startHideHeaderAuto();
            return true;
        }
        return false;
    }

    /**
     * Xóa dữ liệu ca sĩ
     */
    private void destroySingerData(boolean isRemoveData) {
        mExtraSongAdapter = null;
        mExtraSongRow = null;
        isLoadingSinger = false;
        if (isRemoveData && mListSongOfSingers != null) {
            mListSongOfSingers.clear();
            mListSongOfSingers = null;
        }
    }

    /**
     * Thiết đặt dữ liệu tìm kiếm lên danh sách
     */

    public synchronized void setUpInfo(ArrayList<? extends SyrevioDataObject> listObject, boolean isLoadMore) {
        if (listObject != null) {
            try {
                if (!isLoadMore) {
                    mResetHander.removeCallbacksAndMessages(null);
                    // When both the shown list and the new result are empty, nothing changes.
                    // The progress dialog is still dismissed before returning.
                    if (mSongAdapter != null && mSongAdapter.size() == 0 && listObject.size() == 0) {
                        // Dừng lại nếu như lúc tìm kiếm mà số lượng bài đã equal 0
                        mContext.dismissProgressDialog();
                        return;
                    }
                    resetFocusSelect();
                    ArrayObjectAdapter adapter = new ArrayObjectAdapter(mSongPresenter);
                    ListRow mRow = new ListRow(adapter);
                    if (listObject.size() > 0) {
                        // Thiết đặt lại thêm dữ liệu
                        for (SyrevioDataObject object : listObject) {
                            if (!isSongExisted(object, adapter)) {
                                adapter.add(object);
                            }
                        }
                        mRowsAdapter.replace(0, mRow);
                    } else {
                        // With no results, the single row is swapped for an empty one by remove
                        // and add, which keeps the adapter at one row.
                        mRowsAdapter.removeItems(0, 1);
                        mRowsAdapter.add(mRow);
                    }
                    // Runs before the new values are assigned. It clears the previous result list
                    // and resets singer state, so the new list must not be the same object as the
                    // old one.
                    destroyAllData();
                    mListObjects = listObject;
                    mSongAdapter = adapter;
                    mSongRow = mRow;
                    mLoadingObject = new SyrevioDataObject(true);

                    // Focus jumps to the list only when the user is not typing in the edit text.
                    if (mListObjects.size() > 0) {
                        if (!mEditSearch.isFocused()) {
                            resetFocusAll();
                        }
                    }
                } else if (listObject.size() > 0) {
                    for (SyrevioDataObject object : listObject) {
                        if (!isSongExisted(object, mSongAdapter)) {
                            mSongAdapter.add(object);
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        mContext.dismissProgressDialog();
    }

    /**
     * Kiểm tra bài hát đã tồn tại hay chưa
     */
    private boolean isSongExisted(SyrevioDataObject object, ArrayObjectAdapter mAdapter) {
        if (mAdapter != null && mAdapter.size() > 0) {
            int mLength = mAdapter.size();
            SyrevioDataObject mItem;
            for (int i = 0; i < mLength; i++) {
                mItem = (SyrevioDataObject) mAdapter.get(i);
                if (mItem.getType() == object.getType() &&
                        mItem.getId().equalsIgnoreCase(object.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Destroy dữ liệu bài hát
     */
    private void destroyAllData() {
        destroySingerData(false);
        mSongAdapter = null;
        mLoadingObject = null;
        mSongRow = null;
        if (mListObjects != null) {
            mListObjects.clear();
            mListObjects = null;
        }
    }

    @Override
    public void onDestroy() {
        destroyAllData();
        if (mSuggestSongAdapter != null) {
            mSuggestSongAdapter.clear();
            mSuggestSongAdapter = null;
        }
        mSuggestSongRow = null;
        mContext.mTotalDataMng.setListSuggestSongInSearch(null);
        mInputHandler.removeCallbacksAndMessages(null);
        mFindHandler.removeCallbacksAndMessages(null);
        mDelayHandler.removeCallbacksAndMessages(null);
        mResetHander.removeCallbacksAndMessages(null);
        mAnimVoice.onDestroy();
        if (mListSelected != null) {
            mListSelected.clear();
            mListSelected = null;
        }
        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
        if (mPlaylistSongAdapter != null) {
            mPlaylistSongAdapter.clear();
            mPlaylistSongAdapter = null;
        }
        if (mFavoriteSongAdapter != null) {
            mFavoriteSongAdapter.clear();
            mFavoriteSongAdapter = null;
        }
        if (mAnimationSet != null) {
            mAnimationSet.cancel();
            mAnimationSet = null;
        }
        onDestroyOldFragment();
        mRectData = null;
        mPosDatas = null;
        mRowsFragment = null;
        super.onDestroy();
    }

    /**
     * Empties only the adapter shown here. The activity's own list is untouched.
     */
    public void clearPlaylistData() {
        try {
            if (mPlaylistSongAdapter != null) {
                mPlaylistSongAdapter.clear();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after state has been saved, where a
     * plain commit would throw.
     */
    private void onDestroyOldFragment() {
        if (mRowsFragment != null) {
            try {
                FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
                ft.remove(mRowsFragment);
                ft.commitAllowingStateLoss();
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.btn_add_favorite:
                if (mCurrentFocus != null) {
                    if (mContext.mTotalDataMng.isSongObjectInFavorite(mCurrentFocus)) {
                        if (mContext.mTotalDataMng.removeSongToFavorite(mContext, mCurrentFocus)) {
                            mBtnAddToFavorite.setText(
                                    getString(R.string.title_add_favorite).toUpperCase(Locale.US));
                            editFavorite(mCurrentFocus, 65);
                            if (isShowingFavorite) {
                                resetFocusAll();
                            }
                        }
                    } else {
                        if (mContext.mTotalDataMng.addSongToFavorite(mContext, mCurrentFocus.cloneSong(),
                                new IDBCallback() {
                                    @Override
                                    public void onAction() {
                                        mContext.showToast(String.format(
                                                getString(R.string.format_favorite_limit),
                                                String.valueOf(
                                                        100)));
                                    }
                                })) {
                            mBtnAddToFavorite.setText(getString(R.string.title_remove_favorite).toUpperCase(
                                    Locale.US));
                            editFavorite(mCurrentFocus, 57);
                        }
                    }
                    resetFocusSelect();
                }
                break;
            case R.id.btn_delete:
                if (isShowingPlaylist) {
                    mContext.deleteSongObject(mCurrentFocus, false);
                }
                break;
            case R.id.btn_favorite:
                showSongFavorite();
                break;
            case R.id.btn_insert:
                if (mCurrentFocus != null) {
                    insertSong(mCurrentFocus);
                }
                break;
            case R.id.btn_playlist:
                showSongPlaylist();
                break;
            default:
                break;
        }
    }

    /**
     * Cập nhật danh sách yêu thích
     */
    public void editFavorite(SongObject mObject, int isAdd) {
        editAdapter(mFavoriteSongAdapter, mObject, isAdd);
    }

    /**
     * Edit thêm sửa bài trong playlist
     */
    public void editPlaylist(SongObject mObject, int isAdd, boolean isCallBackHeader) {
        if (isCallBackHeader) {
            resetFocusAll();
        }
        editAdapter(mPlaylistSongAdapter, mObject, isAdd);
        startHideHeaderAuto();
        notifyData();

    }

    /**
     * 57 appends a copy if the id is absent. 64 puts the song at index 1 and leaves index 0 alone:
     * [A,B,C] with C becomes [A,C,B], and [A,B,C] with a new D becomes [A,D,B,C]. 65 removes the
     * first id match. Any other value does nothing.
     */
    private void editAdapter(ArrayObjectAdapter mAdapter, SongObject mObject, int isAdd) {
        if (mObject != null && mAdapter != null) {
            SongObject object = getSongInArray(mAdapter, mObject);
            if (isAdd == 57) {
                if (object == null) {
                    synchronized (mAdapter) {
                        mAdapter.add(mObject.cloneSong());
                    }
                }
            } else if (isAdd == 64) {
                if (object == null) {
                    synchronized (mAdapter) {
                        if (mAdapter.size() <= 1) {
                            mAdapter.add(mObject.cloneSong());
                        } else {
                            mAdapter.add(1, mObject.cloneSong());
                        }
                    }
                } else {
                    synchronized (mAdapter) {
                        if (mAdapter.size() <= 1) {
                            mAdapter.add(mObject.cloneSong());
                        } else {
                            mAdapter.remove(object);
                            mAdapter.add(1, object);
                        }
                    }
                }
            } else if (isAdd == 65) {
                if (object != null) {
                    synchronized (mAdapter) {
                        removeSongFromArray(mAdapter, mObject);
                    }
                }
            }
        }
    }

    /**
     * Matches ids exactly, including case, unlike isSongExisted. Every item must be a SongObject
     * or the cast throws.
     */
    private SongObject getSongInArray(ArrayObjectAdapter mAdapter, SongObject mObject) {
        if (mAdapter != null) {
            int mLength = mAdapter.size();
            if (mLength > 0) {
                SongObject object;
                for (int i = 0; i < mLength; i++) {
                    object = (SongObject) mAdapter.get(i);
                    if (object.getId().equals(mObject.getId())) {
                        return object;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first item whose id matches.
     */
    private void removeSongFromArray(ArrayObjectAdapter mAdapter, SongObject mObject) {
        if (mAdapter != null) {
            int mLength = mAdapter.size();
            if (mLength > 0) {
                SongObject object = null;
                for (int i = 0; i < mLength; i++) {
                    object = (SongObject) mAdapter.get(i);
                    if (object.getId().equals(mObject.getId())) {
                        break;
                    } else {
                        object = null;
                    }
                }
                if (object != null) {
                    mAdapter.remove(object);
                }
            }
        }
    }

    /**
     * Thiết đặt trạng thái ẩn hiện header
     */
    public void updateStatusHeader(boolean isShow) {
        resetFocusSelect();
        mLayoutHeader.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (mCurrentLayout == 1) {
            resetFocusAll();
        }
        startHideHeaderAuto();
    }

    /**
     * Restarts the 20 second timer only while the header shows, playback runs, voice is not
     * listening and no dialog is open. The same conditions are checked again when the timer fires,
     * since they can change in the meantime.
     */
    public void startHideHeaderAuto() {
        mDelayHandler.removeCallbacksAndMessages(null);
        if (mLayoutHeader.getVisibility() == View.VISIBLE && mContext.isPlayingState() &&
                !mContext.mVoiceManager.isIsListening() && !mContext.isDialogShowing()) {
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mContext.isPlayingState() && !mContext.mVoiceManager.isIsListening() &&
                            !mContext.isDialogShowing()) {
                        mLayoutHeader.setVisibility(View.GONE);
                        if (mCurrentLayout == 1) {
                            resetFocusAll();
                        }
                    }
                }
            }, 20 * 1000);
        }
    }

    /**
     * Acts only when the header is hidden. It shows the header again, leaves any special view, and
     * puts suggestions back in row 0, dropping the search data.
     */
    public void checkShowWhenPlayingDone() {
        ListRow mCurrentRow = (ListRow) mRowsAdapter.get(0);
        if (mCurrentRow != null) {
            resetFocusSelect();
            if (mLayoutHeader.getVisibility() != View.VISIBLE) {
                updateStatusHeader(true);
                mEditSearch.resetText();
                if (isShowingFavorite || isShowingPlaylist) {
                    onBackFromPlaylistOrFavorite();
                }
                if (isLoadingSinger) {
                    onBackToListSongs(true);
                }
                if (!mCurrentRow.equals(mSuggestSongRow)) {
                    mRowsAdapter.replace(0, mSuggestSongRow);
                    destroyAllData();
                }
            }
        }
    }

    /**
     * Thiết đặt hiệu ứng voice theo âm lượng
     */
    public void updateAnim(final float soundLevel) {
        mAnimVoice.queueAnimCallback(new IDBCallback() {
            @Override
            public void onAction() {
                final float mMinRadius = mAnimVoice.getMinRadius();
                final float mMaxRadius = mAnimVoice.getMaxRadius();
                float newRadius = ((mMaxRadius - mMinRadius) * (soundLevel / 10.0f) + mMinRadius);
                if (newRadius > mMaxRadius) newRadius = mMaxRadius;
                mAnimVoice.startAnimRadius(newRadius);
            }
        });
    }


    public void resetRadius() {
        mAnimVoice.resetRadius();
    }

    public void setTextHintStatus(String mString) {
        mEditSearch.setHint(mString);
    }

    /**
     * Runs on a background thread. A SearchObject first resets paging and view flags and becomes
     * mCurrentDatas. Paging then allows one more load when at least 10 items came back, genre 17
     * was not used and fewer than 40 pages have loaded.
     */
    public void onExcute(Object object) {
        ArrayList<SyrevioDataObject> listDatas = null;
        if (object instanceof LoadingMoreObject) {
            // Load-more uses the SearchObject captured when the request was posted and asks for
            // batches of 10. This matches the page-size check below. YouTube results go on from
            // the page token; SoundCloud results have no next page here.
            LoadingMoreObject mObject = (LoadingMoreObject) object;
            if (mSource.equals("youtube")) {
                listDatas = searchSongFromYouTube(mObject.mSearchObject.keyword, Long.parseLong(mNumber), mType);
            } else if (!mSource.equals("soundcloud")) {
                listDatas = mContext.mCouchBaseMng.findSyrevioDataObjects(
                        mObject.mSearchObject, 10);
            }
        } else if (object instanceof SingerObject) {
            SingerObject mObject = (SingerObject) object;
            listDatas = mContext.mCouchBaseMng.getSongOfSingers(mObject.getId());
        } else {
            SearchObject mObject = (SearchObject) object;
            resetData();
            mCurrentDatas = mObject;
            // Genre 17 asks only for the newest songs and never pages.
            if (mCurrentDatas.genreId == 17) {
                listDatas = suggestNewestSongFromServer();
            } else {
                switch (mSource) {
                    case "youtube":
                        // Online searches need a non-empty getKtvId and the matching setting
                        // switched on. Otherwise listDatas stays null.
                        if (!TextUtils.isEmpty(SettingManager.getKtvId(mContext))) {
                            if (SettingManager.isEnableSearhOnline(mContext)) {
                                if (!TextUtils.isEmpty(mType))
                                    listDatas = searchSongFromYouTube(mCurrentDatas.keyword, Long.parseLong(mNumber), mType);
                                else {
                                    if (!TextUtils.isEmpty(mNumber))
                                        listDatas = searchSongFromYouTube(mCurrentDatas.keyword, Long.parseLong(mNumber), "");
                                }

                            }
                        }
                        break;
                    case "soundcloud":
                        if (!TextUtils.isEmpty(SettingManager.getKtvId(mContext))) {
                            if (SettingManager.isEnableSearhOnlineSoundClound(mContext)) {
                                listDatas = searchSongFromSoundClound(mCurrentDatas.keyword, "", 0);
                            }
                        }
                        break;
                    default:
                        // The local database is searched first. Only when it returns nothing does
                        // the online fallback run, and mSource then switches for the rest of this
                        // fragment's life.
                        listDatas = mContext.mCouchBaseMng.findSyrevioDataObjects(
                                mCurrentDatas, 5);
                        if (!TextUtils.isEmpty(SettingManager.getKtvId(mContext))) {
                            if (SettingManager.isEnableSearhOnline(mContext)) {
                                if (listDatas.size() == 0) {
                                    if (!TextUtils.isEmpty(mNumber))
                                        listDatas = searchSongFromYouTube(mCurrentDatas.keyword, Long.parseLong(mNumber), "Karaoke");
                                    mSource = "youtube";
                                }

                            } else {
                                if (SettingManager.isEnableSearhOnlineSoundClound(mContext)) {
                                    if (listDatas.size() == 0) {
                                        if (!TextUtils.isEmpty(mNumber))
                                            listDatas = searchSongFromSoundClound(mCurrentDatas.keyword, "", 0);
                                        mSource = "soundcloud";
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
        // Kiểm tra xem có cho phép tăng trang hay không
        if (mCurrentDatas != null && mCurrentDatas.genreId == 17) {
            isAllowIncreasingPage = false;
        } else {
            if (mCurrentPage >= 40) {
                isAllowIncreasingPage = false;
            } else {
                isAllowIncreasingPage = listDatas != null && listDatas.size() >= 10;
                if (isAllowIncreasingPage) {
                    mCurrentPage++;
                }
            }
        }
        final ArrayList<SyrevioDataObject> mFinalListDatas = listDatas;
        // In assistant mode, the listener is called on this background thread, and nothing in the
        // UI changes.
        if (isAI) {
            aiAssistantListener.resultListSongSearchAssistant(listDatas, mNumber, mSource, mTypeChooseVoiceAI, mAIKeySearch, mAIBonus);
        } else {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFinalListDatas != null && mFinalListDatas.size() > 0 &&
                            !StringUtils.isEmptyString(mCurrentDatas.keyword)) {
                        try {
                            SyrevioAnylisticManager.getInstance().pushEventGroupContast("GROUP_UI_RELATED",
                                    "EVENT_SEARCH_SUCCESSFULL", mContext.mTotalDataMng.getPlaySong(), -1,
                                    null, null, mCurrentDatas.keyword, true);
                        } catch (Exception ex) {
                        }
                    }
                    // The singer path dismisses its own progress dialog. The search path relies on
                    // setUpInfo to do it.
                    isAlloCheckSearchSelected = mFinalListDatas != null && mFinalListDatas.size() > 0;
                    if (object instanceof SingerObject) {
                        SingerObject mObject = (SingerObject) object;
                        mContext.dismissProgressDialog();
                        mContext.mAnylisticMng.logSingerEvent(mObject, mContext.mTotalDataMng.getPlaySong());
                        setUpInfoOfSingerObject(mFinalListDatas);
                        startHideHeaderAuto();
                    } else {
                        boolean isLoadingMore = object instanceof LoadingMoreObject;
                        if (isLoadingMore) {
                            hideFooterView();
                            isLoadingMorePage = false;
                        }
                        setUpInfo(mFinalListDatas, isLoadingMore);
                        startHideHeaderAuto();
                    }
                }
            });
        }
    }

    /**
     * Appends getSinger() to the query, which leaves a trailing space when it is empty, and adds a
     * "Karaoke " prefix when a type is given. Ids become "Y" plus the video id, with type -1. An
     * empty result gives an empty list. Any exception or a null item list gives null after calling
     * getKeyApiYouTube.
     */
    private ArrayList<SyrevioDataObject> searchSongFromYouTube(String text, long results, String typeSearchYoutub) {
        try {
            youtube = new YouTube.Builder(new NetHttpTransport(),
                    new JacksonFactory(), new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest hr) throws IOException {
                }
            }).setApplicationName("youtube-cmdline-search-sample").build();
            ArrayList<SyrevioDataObject> searchsource = new ArrayList<>();

            YouTube.Search.List search = youtube.search().list("id,snippet");
            search.setKey(SettingManager.getKeyYoutube(mContext));
            if (TextUtils.isEmpty(typeSearchYoutub))
                search.setQ(text + " " + getSinger());
            else search.setQ("Karaoke " + text + " " + getSinger());
            search.setType("video");
            search.setSafeSearch("strict");
            search.setFields("nextPageToken,items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url,snippet/channelTitle)");
            search.setMaxResults(results);
            // The page token saved from the previous response goes with this request, and each
            // response replaces it.
            search.setPageToken(youtubePageToken);

            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();
            SongObject song;
            if (searchResultList != null) {
                Iterator<SearchResult> iteratorSearchResult = searchResultList.iterator();

                if (!iteratorSearchResult.hasNext()) {
                    System.out.println(" There aren't any results for your query.");
                }
                while (iteratorSearchResult.hasNext()) {
                    SearchResult singleVideo = iteratorSearchResult.next();
                    ResourceId rId = singleVideo.getId();

                    // Confirm that the result represents a video. Otherwise, the
                    // item will not contain a video ID.
                    if (rId.getKind().equals("youtube#video")) {
                        Thumbnail thumbnail = singleVideo.getSnippet().getThumbnails().getDefault();
                        song = new SongObject("Y".concat(rId.getVideoId()), -1, singleVideo.getSnippet().getTitle(), text, text);
                        song.setVideoPath("https://www.youtube.com/watch?v=".concat(rId.getVideoId()));
                        song.setRealLinkImage(thumbnail.getUrl());
                        song.setDescription(singleVideo.getSnippet().getChannelTitle());
                        searchsource.add(song);
                    }
                }
                youtubePageToken = searchResponse.getNextPageToken();
                return searchsource;
            }
        } catch (GoogleJsonResponseException e1) {
            System.err.println("There was a service error: " + e1.getDetails().getCode() + " : "
                    + e1.getDetails().getMessage());
        } catch (IOException e2) {
            System.err.println("There was an IO error: " + e2.getCause() + " : " + e2.getMessage());
        } catch (Throwable t) {

        }
        if (mContext != null)
            mContext.getKeyApiYouTube(mContext, 1);
        return null;
    }

    /**
     * Spaces become %20 before the request. Ids become "S" plus the track id, with type -1 and
     * genre "3", and the client id is appended to the stream url. A null response still returns an
     * empty list, because listSoundClound starts as an empty list.
     */
    private ArrayList<SyrevioDataObject> searchSongFromSoundClound(String text, String genre_id, int limit) {
        String client_id = SettingManager.getKeySoundCloud(mContext);
        ResultSoundCloud list = null;
        list = SyrevioNetUtils.searchTextSoundClound(text.replace(" ", "%20"), client_id, genre_id, limit);
        List<SoundCloudObject> listSoundClound = new ArrayList<>();
        if (list != null) {
            listSoundClound = list.getSoundCloudObject();
            url_nextpage = list.getNextpage();
        }

        ArrayList<SyrevioDataObject> searchsource = new ArrayList<>();
        SongObject song;
        if (listSoundClound != null) {
            for (SoundCloudObject object : listSoundClound) {
                song = new SongObject("S".concat(String.valueOf(object.getId())), -1, object.getTitle(), text, text);
                song.setVideoPath(object.getStream_url() + "?client_id=" + client_id);
                song.setSongFileData(object.getStream_url() + "?client_id=" + client_id);
                song.setRealLinkImage(object.getArtwork_url());
                song.setGenreId("3");
                song.setDescription(object.getDescription());
                searchsource.add(song);

            }
            return searchsource;
        }
        // Reached only when the response itself exists but its track list is null.
        if (mContext != null) mContext.getKeyApiSoundClound(mContext, 1);
        return null;
    }

    /**
     * Clears paging and view flags before a new search. The page token and the singer data are
     * left alone.
     */
    private void resetData() {
        mCurrentPage = 0;
        isAllowIncreasingPage = false;
        isLoadingSinger = false;
        isShowingFavorite = false;
        isShowingPlaylist = false;
    }

    /**
     * Waits 1000 ms, or nothing in assistant mode, and only the latest call survives. Free text is
     * upper-cased. Without special characters, spaces are removed and the text is split into its
     * characters; Han text is split into characters too, and any other text into words. A genre
     * keyword becomes {"-1", genreId}. Genre 17 runs with no data.
     */
    public void startSearch(final String text) {
        if (isAI) {
            mAIKeySearch = text;
        }
        if (mFindHandler != null) {
            mFindHandler.removeCallbacksAndMessages(null);
            mFindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmptyString(text)) {
                        int mGenreId = mContext.mTotalDataMng.getGenreId(text.trim());
                        String[] dataSearch = null;
                        if (mGenreId == -12) {
                            String mData = text.trim().toUpperCase(Locale.US);
                            if (!StringUtils.isContainsSpecialCharacter(mData)) {
                                if (StringUtils.isContainsSpaceCharacter(mData)) {
                                    mData = mData.replaceAll("\\s", "");
                                }
                                dataSearch = mData.split("");
                            } else {
                                if (StringUtils.containsHanScript(mData)) {
                                    dataSearch = mData.split("");
                                } else {
                                    dataSearch = mData.split("\\s");
                                }
                            }
                        } else if (mGenreId != 17) {
                            dataSearch = new String[]{String.valueOf(-1), String.valueOf(mGenreId)};
                        }
                        if ((dataSearch != null && dataSearch.length > 0) || mGenreId == 17) {
                            final SearchObject mSearchObject = new SearchObject();
                            mSearchObject.genreId = mGenreId;
                            mSearchObject.data = dataSearch;
                            mSearchObject.keyword = text.trim();
                            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                                @Override
                                public void run() {
                                    onExcute(mSearchObject);
                                }
                            });
                            if (mKeyboardKara != null &&
                                    mKeyboardKara.getVisibility() != View.VISIBLE) {
                                // The progress dialog shows only while the on-screen keyboard is
                                // hidden, so typing is not interrupted.
                                mContext.showIndicatorProgressDialog(R.string.info_searching_song);
                            }
                        }
                    }
                }
            }, isAI ? 0L : 1000);
        }
    }

    /**
     * Puts the header focus on the playlist button and shows the header before switching row 0.
     */
    public void startShowPlaylist() {
        mCurrentLayout = 0;
        mCurrentPosButton = 1;
        invalidateFocus();
        updateStatusHeader(true);
        showSongPlaylist();
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mTypeShow = mBundle.getInt("t");
        }
    }

    /**
     * Hiển thị playlist
     */
    private void showSongPlaylist() {
        if (!isShowingPlaylist) {
            resetFocusSelect();
            if (isLoadingSinger) {
                destroySingerData(true);
            }
            isShowingPlaylist = true;
            isShowingFavorite = false;
            mRowsAdapter.replace(0, mPlaylistSongRow);
            startHideHeaderAuto();
        }
    }

    private void showSongFavorite() {
        if (!isShowingFavorite) {
            resetFocusSelect();
            if (isLoadingSinger) {
                destroySingerData(true);
            }
            isShowingFavorite = true;
            isShowingPlaylist = false;
            mRowsAdapter.replace(0, mFavoriteSongRow);
            startHideHeaderAuto();
        }
    }

    /**
     * Returns whatever onBackToListSongs returns. The false case lets onKeyDown carry on.
     */
    private boolean onBackFromPlaylistOrFavorite() {
        isShowingFavorite = false;
        isShowingPlaylist = false;
        return onBackToListSongs(false);
    }

    /**
     * Cập nhật thông tin bài hát ở layout select
     */
    private void updateInfoInLayoutSelect(SongObject mObject, int typeSelect) {
        if (typeSelect == 56) {
            mBtnInsert.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            mCurrentPosSelect = 2;
        } else {
            if (isShowingPlaylist) {
                mBtnInsert.setVisibility(typeSelect != 55 ? View.VISIBLE : View.GONE);
                mBtnDelete.setVisibility(View.VISIBLE);
                if (typeSelect == 55) {
                    mCurrentPosSelect = 1;
                } else {
                    mCurrentPosSelect = 0;
                }
            } else {
                mBtnDelete.setVisibility(View.GONE);
                if (typeSelect == 55) {
                    mBtnInsert.setVisibility(View.GONE);
                    mCurrentPosSelect = 2;
                } else {
                    mBtnInsert.setVisibility(View.VISIBLE);
                    mCurrentPosSelect = 0;
                }
            }
        }
        if (mObject != null) {
            mBtnAddToFavorite.setText(getString(
                    mContext.mTotalDataMng.isSongObjectInFavorite(mObject) ?
                            R.string.title_remove_favorite : R.string.title_add_favorite).toUpperCase(Locale.US));
            mBtnAddToFavorite.setVisibility(mObject.getId().endsWith("_USB") ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Redraws every non-empty adapter so that badges depending on playlist or favorite state
     * refresh. Errors are swallowed.
     */
    public void notifyData() {
        try {
            if (mSongAdapter != null && mSongAdapter.size() > 0) {
                mSongAdapter.notifyArrayItemRangeChanged(0, mSongAdapter.size());
            }
            if (mSuggestSongAdapter != null && mSuggestSongAdapter.size() > 0) {
                mSuggestSongAdapter.notifyArrayItemRangeChanged(0, mSuggestSongAdapter.size());
            }
            if (mExtraSongAdapter != null && mExtraSongAdapter.size() > 0) {
                mExtraSongAdapter.notifyArrayItemRangeChanged(0, mExtraSongAdapter.size());
            }
            if (mFavoriteSongAdapter != null && mFavoriteSongAdapter.size() > 0) {
                mFavoriteSongAdapter.notifyArrayItemRangeChanged(0, mFavoriteSongAdapter.size());
            }
            if (mPlaylistSongAdapter != null && mPlaylistSongAdapter.size() > 0) {
                mPlaylistSongAdapter.notifyArrayItemRangeChanged(0, mPlaylistSongAdapter.size());
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Lấy danh sách bài mới nhất để gợi ý
     */
    private ArrayList<SyrevioDataObject> suggestNewestSongFromServer() {
        ArrayList<SyrevioDataObject> mList = null;
        try {
            mList = mContext.mCouchBaseMng.getNewestDatas(-1, 100);
        } catch (Exception ex) {

        }
        return mList;
    }

    /**
     * Called on the background thread that ran onExcute, not on the UI thread.
     */
    public interface AIAssistantListener {
        void resultListSongSearchAssistant(ArrayList<SyrevioDataObject> listSongSearchAssistant, String number, String source, String typeChooseVoiceAI, String keySearch, String... aiBonus);
    }

    public AIAssistantListener getAiAssistantListener() {
        return aiAssistantListener;
    }

    public void setAiAssistantListener(AIAssistantListener aiAssistantListener) {
        this.aiAssistantListener = aiAssistantListener;
    }

    /**
     * Appended to every YouTube query. It stays empty unless setSinger is called.
     */
    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }
}
