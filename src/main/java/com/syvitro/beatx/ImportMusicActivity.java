/*
 * Hosts the song import flow: a home fragment for choosing where to import from, and
 * FragmentImportChecking for the chosen source. With "type_import_song" at 0 it uses the layout's
 * home fragment; -6 and -5 go straight to the checking fragment with types 119 and 120. goToImport
 * opens FileManagerActivity to pick a folder, and onActivityResult forwards the returned "Data"
 * path plus the stored mCurrentType to the checking fragment. Keyboard callbacks go to the home
 * fragment, and Back is ignored while checking is loading.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvitro.beatx.fragment.FragmentImportChecking;
import com.syvitro.beatx.fragment.FragmentImportHome;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.DirectionUtils;

import java.util.ArrayList;

public class ImportMusicActivity extends DBFragmentActivity implements IDBKeyboardListener {
    public FragmentImportHome mFragmentImportHome;
    public TextView mTvHeader;
    public int mTypeImportSong;
    /**
     * Set by goToImport before the picker launches and read later by goToFragmentChecking(String);
     * the picker itself gets the separate type argument.
     */
    public int mCurrentType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_data);

        // Defaults to 0, the home-fragment path.
        mTypeImportSong = getIntent().getIntExtra("type_import_song", 0);
        setDbKeyboardListener(this);

        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mTypefaceLight);

        TextView tvEnter = (TextView) findViewById(R.id.tv_enter);
        tvEnter.setTypeface(mTypefaceLight);

        createArrayFragment();

        TextView tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setTypeface(mTypefaceLight);

        // The home fragment is looked up only for type 0, so it stays null otherwise and
        // onKeyEnter and onKeyDirection then do nothing.
        if(mTypeImportSong == 0) {
            mFragmentImportHome = (FragmentImportHome) getSupportFragmentManager().findFragmentById(
                    R.id.fragment_import_home);
        } else {
            switch (mTypeImportSong) {
                case -6:
                    goToFragmentChecking(119);
                    break;
                case -5:
                    goToFragmentChecking(120);
                    break;
            }
        }
    }

    public void goToImport(int currentType, int type) {
        mCurrentType = currentType;

        Intent intent = new Intent(this, FileManagerActivity.class);
        intent.putExtra("name", getString(R.string.title_select_folder));
        intent.putExtra("t", type);
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // clear object wifi
        mTotalDataMng.setCurrentWifiObject(null);
    }

    @Override
    public void onKeyEnter() {
        if (mFragmentImportHome != null) {
            mFragmentImportHome.onCheckImportEnter();
        }
    }

    @Override
    public void onKeyBack() {
        FragmentImportChecking fragmentImportChecking = (FragmentImportChecking) getSupportFragmentManager()
                .findFragmentByTag("TAG_IMPORT_CHECKING");
        // While the checking fragment reports loading, Back does nothing at all.
        if (fragmentImportChecking != null && fragmentImportChecking.isLoading()) {
            return;
        }

        // The activity finishes only when backStack returns false.
        if(!backStack()) {
            finish();
        }
    }

    @Override
    public void onKeyDelete() {

    }

    @Override
    public void onKeyDirection(int keyCode) {
        if (mFragmentImportHome != null && mFragmentImportHome.isVisible()) {
            // Direction keys reach the home fragment only while it is visible and mListFragments
            // is non-null and empty.
            if (mListFragments != null && mListFragments.size() == 0) {
                mFragmentImportHome.onKeyDirection(keyCode);
            }
        }
    }

    @Override
    public boolean onKeyOther(int key) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; only RESULT_OK for request 1000 opens the checking
        // fragment.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            goToFragmentChecking(data.getStringExtra("Data"));
        }
    }

    public final void goToFragmentChecking(String path) {
        Bundle argument = new Bundle();
        argument.putString("Data", path);
        // The checking fragment gets mCurrentType under "t", not the type that was passed to the
        // picker.
        argument.putInt("t", mCurrentType);

        // Both overloads use the same tag, which onKeyBack looks up to call isLoading.
        goToFragment("TAG_IMPORT_CHECKING", R.id.layout_container,
                FragmentImportChecking.class.getName(),
                R.id.fragment_import_home, argument);
    }

    public final void goToFragmentChecking(int type) {
        Bundle argument = new Bundle();
        argument.putInt("t", type);
        // Only this overload sets "key_nas_import_song"; the path overload passes "Data" instead.
        argument.putBoolean("key_nas_import_song", true);

        goToFragment("TAG_IMPORT_CHECKING", R.id.layout_container,
                FragmentImportChecking.class.getName(),
                R.id.fragment_import_home, argument);
    }

    public void backToHome() {
        DirectionUtils.changeActivity(this, 0, 0, true, new Intent(this, KaraokeActivity.class));
    }
}
