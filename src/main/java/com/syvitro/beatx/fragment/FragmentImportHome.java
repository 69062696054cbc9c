/*
 * Shows a two-choice screen for choosing between local music import and MIDI import. One choice is
 * highlighted at a time, and the chosen one is handed to the hosting ImportMusicActivity. findView
 * wires up the views and highlights music import first. Direction keys move an index through
 * TYPE_IMPORT, while a click selects and confirms in one step. selectTypeImport is the only code
 * that sets mCurrentType and repaints both icons and labels; with isEnter set, it also resyncs
 * mIndexType and starts the import through onCheckImportEnter.
 */
package com.syvitro.beatx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitro.beatx.ImportMusicActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.utils.DBLog;

public class FragmentImportHome extends DBFragment implements ISyrevioConstants, View.OnClickListener {

    public static final String TAG = FragmentImportHome.class.getSimpleName();
    private ImportMusicActivity mContext;
    private TextView mTvTitleMidi, mTvTitleMusic;
    private ImageView mImgMusic, mImgMidi;
    // 120 = local music import, 119 = MIDI import
    private int[] TYPE_IMPORT = {120, 119};
    /**
     * Type value (119 or 120) that is currently highlighted; onCheckImportEnter reads it to pick
     * which import to start.
     */
    private int mCurrentType;
    /**
     * Position of the highlighted type in TYPE_IMPORT. findView never sets it, so its default 0
     * matches the initial 120 highlight.
     */
    private int mIndexType;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_import_home, container, false);
    }

    @Override
    public void findView() {
        mContext = (ImportMusicActivity) getActivity();
        TextView tvTitle = (TextView) mRootView.findViewById(R.id.tv_header);
        tvTitle.setTypeface(mContext.mTypefaceLight);

        mTvTitleMidi = (TextView) mRootView.findViewById(R.id.tv_import_midi);
        mTvTitleMusic = (TextView) mRootView.findViewById(R.id.tv_import_song);
        mTvTitleMidi.setTypeface(mContext.mTypefaceLight);
        mTvTitleMusic.setTypeface(mContext.mTypefaceLight);

        mImgMidi = (ImageView) mRootView.findViewById(R.id.img_import_midi);
        mImgMidi.setOnClickListener(this);
        mImgMusic = (ImageView) mRootView.findViewById(R.id.img_import_song);
        mImgMusic.setOnClickListener(this);
        //highlight
        selectTypeImport(120, false);
    }

    /**
     * Makes the given type's icon active and its label white, and dims the other one; any value
     * other than 119 or 120 leaves both dimmed. With isEnter true, it updates mIndexType so later
     * key moves start from this choice, then starts the import.
     */
    private void selectTypeImport(int position, boolean isEnter) {

        this.mCurrentType = position;

        mImgMidi.setImageResource(position == 119
                ? R.drawable.import_midi_active : R.drawable.import_midi_normal);
        mImgMusic.setImageResource(position == 120
                ? R.drawable.import_music_active : R.drawable.import_music_normal);

        mTvTitleMusic.setTextColor(position == 120 ?
                getResources().getColor(R.color.white) : getResources().getColor(R.color.alpha_white));

        mTvTitleMidi.setTextColor(position == 119 ?
                getResources().getColor(R.color.white) : getResources().getColor(R.color.alpha_white));

        if (isEnter) {
            mIndexType = getIndexImport();
            onCheckImportEnter();
        }
    }

    @Override
    public void onKeyDirection(int direction) {
        // Direction 17 steps forward and any other value steps back, then the index wraps at both
        // ends. For example, index 1 plus one becomes 2, wraps to 0, and highlights 120.
        if (direction == 17) {
            mIndexType++;
        } else {
            mIndexType--;
        }
        if (mIndexType >= TYPE_IMPORT.length) {
            mIndexType = 0;
        }
        if (mIndexType < 0) {
            mIndexType = TYPE_IMPORT.length - 1;
        }
        selectTypeImport(TYPE_IMPORT[mIndexType], false);
    }

    public void onCheckImportEnter() {
        DBLog.d(TAG, "==========>onCheckImportEnter=" + mCurrentType);
        // 119 calls goToImport with 118 as the second argument and 120 calls it with 115; any
        // other value does nothing.
        if (mCurrentType == 119) {
            mContext.goToImport(119, 118);
        } else if (mCurrentType == 120) {
            mContext.goToImport(120, 115);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_import_midi:
                selectTypeImport(119, true);
                break;
            case R.id.img_import_song:
                selectTypeImport(120, true);
                break;
        }
    }

    public int getIndexImport() {
        for (int i = 0; i < TYPE_IMPORT.length; i++) {
            if (mCurrentType == TYPE_IMPORT[i]) {
                return i;
            }
        }

        // Returned when mCurrentType is not one of the TYPE_IMPORT values.
        return -1;
    }
}
