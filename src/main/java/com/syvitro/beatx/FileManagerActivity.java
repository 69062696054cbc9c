/*
 * Lets the user browse files in an embedded file manager fragment and hands the chosen path back
 * to the calling activity, with a Cancel/Select button row that directional keys can reach.
 * onCreate reads the title and selection type from the launching intent, shows Select only for
 * type 115, and fills mListButtons left to right with Cancel and then Select. onKeyDown offers
 * Back to the fragment first and otherwise closes with RESULT_CANCELED. Down from the fragment's
 * final row moves focus into the button row, Up leaves it, and Left/Right move currentPos across
 * mListButtons. A successful pick returns the path under "Data" and echoes the type under "t".
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvitro.beatx.fragment.FragmentFileManager;
import com.syvitro.beatx.object.FileObject;
import com.syvitro.theme.view.DBKeyboardView;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;

public class FileManagerActivity extends DBFragmentActivity implements View.OnClickListener {

    public FragmentFileManager mFragmentHome;
    /**
     * True while key focus is on the button row rather than the file list; startFocusRowButton,
     * removeFocusRowButton and selectRowButton all branch on it.
     */
    public boolean isSelectRowButton;
    /**
     * Index into mListButtons of the focused button: 0 is Cancel, and 1 is Select when it is
     * shown.
     */
    public int currentPos;
    public String mTitle;
    /**
     * Selection type from the intent's "t" extra, -1 when absent; it is returned unchanged in the
     * result intent.
     */
    public int mTypeSelect;
    public Button mBtnSelect;
    public Button mBtnCancel;
    /**
     * Positions here must match currentPos, so Cancel has to be added before Select.
     */
    public ArrayList mListButtons;

    public FileManagerActivity() {
        mListButtons = new ArrayList();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra("name");
            mTypeSelect = intent.getIntExtra("t", -1);
        }
        mBtnSelect = findViewById(R.id.btn_select);
        mBtnSelect.setTypeface(mTypefaceNormal);


        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnCancel.setTypeface(mTypefaceNormal);

        mListButtons.add(mBtnCancel);
        // The select button is only shown when choosing a folder
        mBtnSelect.setVisibility(mTypeSelect == 115 ? View.VISIBLE : View.INVISIBLE);
        // Select is appended only when visible, so the list has one entry when it is hidden and
        // Right movement then clamps at index 0.
        if (mBtnSelect.getVisibility() == View.VISIBLE) {
            mListButtons.add(mBtnSelect);
        }

        TextView tvEnter = (TextView) findViewById(R.id.tv_enter);
        tvEnter.setTypeface(mTypefaceLight);

        TextView tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setTypeface(mTypefaceLight);

        mFragmentHome = (FragmentFileManager) getFragmentManager().findFragmentById(
                R.id.fragment_file_manager_home);

        // The title is pushed only when the fragment exists and the extra is non-empty; otherwise
        // the fragment keeps its own title.
        if (mFragmentHome != null && !StringUtils.isEmptyString(mTitle)) {
            mFragmentHome.setTitle(mTitle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mListButtons != null) {
            mListButtons.clear();
            mListButtons = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The fragment gets the first chance to consume Back; only when it returns false
                // is the activity closed as cancelled.
                if (mFragmentHome != null && mFragmentHome.backToHome()) return true;

                backToHome();
                return true;
            }

            // Down enters the button row only from the fragment's final row; on any other row it
            // drops button focus and falls through to the default handling.
            if (DBKeyboardView.isDownKey(keyCode)) {
                if (!mFragmentHome.isFinalRow()) {
                    removeFocusRowButton();
                } else {
                    // If focus is already in the row, startFocusRowButton returns false and the
                    // key passes on to super.
                    if (startFocusRowButton()) {
                        return true;
                    }
                }
            } else if (DBKeyboardView.isUpKey(keyCode)) {
                // Up is consumed only when it actually leaves the button row; otherwise the
                // default handling gets it.
                if (removeFocusRowButton()) {
                    return true;
                }
            } else if (DBKeyboardView.isRightKey(keyCode)) {
                if (selectRowButton(17)) {
                    return true;
                }
            } else if (DBKeyboardView.isLeftKey(keyCode)) {
                if (selectRowButton(16)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void backToHome() {
        Intent resultIntent = new Intent();
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    public void backToHomeWithResult(FileObject fileObject) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Data", fileObject.getPath());
        resultIntent.putExtra("t", mTypeSelect);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                FileObject fileObject = mFragmentHome.getCurrentFile();
                // With no current file, Select behaves like Cancel.
                if(fileObject!=null) {
                    backToHomeWithResult(fileObject);
                } else {
                    backToHome();
                }
                break;
            case R.id.btn_cancel:
                backToHome();
                break;
        }
    }

    /**
     * On entry, focus goes to Select (index 1) when it is visible and to Cancel (index 0)
     * otherwise; a false return means the row was already active.
     */
    public boolean startFocusRowButton() {
        if (!isSelectRowButton) {
            isSelectRowButton = true;

            if (mBtnSelect.getVisibility() == View.VISIBLE) {
                currentPos = 1;
                focusView(mBtnSelect, true);
                focusView(mBtnCancel, false);
            } else {
                currentPos = 0;
                focusView(mBtnCancel, true);
            }

            return true;
        }

        return false;
    }

    /**
     * Both buttons are unfocused whichever one had focus; the return value says whether the row
     * was active.
     */
    public boolean removeFocusRowButton() {
        if (isSelectRowButton) {
            isSelectRowButton = false;
            focusView(mBtnCancel, false);
            focusView(mBtnSelect, false);
            return true;
        }

        return false;
    }

    // 16 moves the focus left, 17 moves it right
    public boolean selectRowButton(int keyCode) {
        // currentPos is clamped to the range 0 to size-1. For example, with both buttons, Right
        // from 0 gives 1, and another Right gives 2, which clamps back to 1. Every button is then
        // refocused, so only the one at currentPos stays highlighted.
        if (isSelectRowButton) {
            if (keyCode == 16) {
                currentPos -= 1;
                if (currentPos < 0) {
                    currentPos = 0;
                }
            } else if (keyCode == 17) {
                currentPos += 1;
                if (currentPos >= mListButtons.size()) {
                    currentPos = mListButtons.size() - 1;
                }
            }

            for (int i = 0; i < mListButtons.size(); i++) {
                focusView((View) mListButtons.get(i), (i == currentPos));
            }

            return true;
        }

        return false;
    }
}
