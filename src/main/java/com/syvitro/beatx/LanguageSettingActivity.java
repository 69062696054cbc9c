/*
 * Shows a list of languages as inflated rows and keeps one index, mCurrentSelect, as the
 * highlighted entry. Clicks, the enter key and direction keys all move that index. Confirming
 * saves the chosen language code, reloads the genre list for that code on a background thread,
 * then leaves for the settings screen or the network screen depending on the "start_from" extra.
 */
package com.syvitro.beatx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.theme.listener.IDBKeyboardListener;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.IOUtils;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class LanguageSettingActivity extends DBFragmentActivity implements IDBKeyboardListener {
    /**
     * Zero-based index into mListLanguageObjects; each language's id is this index plus one, which
     * is how selectLanguage ids map back to positions.
     */
    public int mCurrentSelect;
    public LinearLayout mLayoutLanguages;
    public ArrayList<LanguageObject> mListLanguageObjects;
    /**
     * Value of the "start_from" extra (-1 when absent); 71 means the screen was opened from
     * settings, which changes where it navigates and enables the back key.
     */
    public int mType;
    /**
     * Runs the delayed unfocus posted by onKeyEnter; onDestroy removes its pending callbacks.
     */
    public Handler mHandler;

    public LanguageSettingActivity() {
        super();
        mHandler = new Handler();
        this.mListLanguageObjects = new ArrayList();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellcome);
        Intent intent = getIntent();
        if (intent != null) {
            this.mType = intent.getIntExtra("start_from", -1);
        }
        this.mLayoutLanguages = (LinearLayout) findViewById(R.id.layout_language);
        // Must run after mLayoutLanguages is found, because each row is added into that layout.
        setUpLanguageData();
        setDbKeyboardListener((IDBKeyboardListener) this);
    }

    /**
     * Builds one LanguageObject per entry of list_languages, reading LANGUAGE_CODES and
     * COUNTRY_CODES at the same index, so those arrays need at least as many entries as the string
     * array.
     */
    public final void setUpLanguageData() {
        String[] languageStrings = getResources().getStringArray(R.array.list_languages);
        if (languageStrings != null) {
            boolean forceSelectFirst = true;
            int languageSize = languageStrings.length;
            String countrycode = Locale.getDefault().getCountry();
            String currentLanguageCode = SettingManager.getLanguageCode(this);
            // With no saved code, the device's country decides the selection; otherwise the saved
            // language code does.
            boolean isDefaultLanguage = StringUtils.isEmptyString(currentLanguageCode);
            if (languageSize > 0) {
                for (int i = 0; i < languageSize; i++) {
                    LanguageObject mLanguageObject = new LanguageObject(i + 1, languageStrings[i], ISyrevioConstants.LANGUAGE_CODES[i], ISyrevioConstants.COUNTRY_CODES[i]);
                    this.mListLanguageObjects.add(mLanguageObject);
                    boolean isSelected;
                    if (isDefaultLanguage) {
                        // Every entry whose country code matches is flagged, and mCurrentSelect
                        // ends at the last match.
                        isSelected = countrycode != null && countrycode.equalsIgnoreCase(mLanguageObject.getCountryCode());
                        if (isSelected) {
                            this.mCurrentSelect = i;
                            forceSelectFirst = false;
                        }
                        // The row views are not attached yet, so only the flag is stored;
                        // addLanguageToLayout reads it to set the indicator.
                        mLanguageObject.setIsSelected(isSelected);
                    } else {
                        // If the saved code matches no entry, nothing is flagged and
                        // mCurrentSelect keeps its previous value.
                        isSelected = currentLanguageCode.equalsIgnoreCase(ISyrevioConstants.LANGUAGE_CODES[i]);
                        if (isSelected) {
                            this.mCurrentSelect = i;
                        }
                        mLanguageObject.setIsSelected(isSelected);
                    }
                    addLanguageToLayout(mLanguageObject);
                }
            }
            // Fallback when no code is saved and the country matched nothing: the first entry is
            // selected and its code is saved right away.
            if (forceSelectFirst && isDefaultLanguage) {
                this.mListLanguageObjects.get(0).setIsSelected(true);
                SettingManager.setLanguageCode(this, ISyrevioConstants.LANGUAGE_CODES[0]);
                this.mCurrentSelect = 0;
            }
        }
    }

    /**
     * Links the inflated row's views back to the object, so later setIsSelected calls toggle this
     * row's indicator.
     */
    public final void addLanguageToLayout(final LanguageObject mLanguageObject) {
        View mLanguageLayout = LayoutInflater.from(this).inflate(R.layout.item_language, null);
        View rootlayout = mLanguageLayout.findViewById(R.id.layout_root);
        ImageView imgIndicator = (ImageView) mLanguageLayout.findViewById(R.id.img_indicator);
        TextView tvLanName = (TextView) mLanguageLayout.findViewById(R.id.tv_lan);
        mLanguageObject.setIndicatorView(imgIndicator);
        mLanguageObject.setTexView(tvLanName);
        mLanguageObject.setRootlayout(rootlayout);
        tvLanName.setText(mLanguageObject.getName());
        tvLanName.setTypeface(this.mTypefaceNormal);
        imgIndicator.setVisibility(mLanguageObject.isSelected() ? View.VISIBLE : View.GONE);
        mLanguageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.mLayoutLanguages.addView(mLanguageLayout);
        mLanguageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A click selects by id and applies the language at once, with no separate confirm
                // step.
                selectLanguage(mLanguageObject.getId());
                startChangeLanguage();
            }
        });
        mLanguageLayout.clearFocus();
    }

    /**
     * Ids are unique (index plus one), so a valid id leaves exactly one entry selected; an unknown
     * id deselects all and leaves mCurrentSelect unchanged.
     */
    public final void selectLanguage(int lanID) {
        Iterator it = this.mListLanguageObjects.iterator();
        while (it.hasNext()) {
            LanguageObject mLanguageObject = (LanguageObject) it.next();
            if (mLanguageObject.getId() == lanID) {
                mLanguageObject.setIsSelected(true);
                this.mCurrentSelect = this.mListLanguageObjects.indexOf(mLanguageObject);
            } else {
                mLanguageObject.setIsSelected(false);
            }
        }
    }

    public final void startChangeLanguage() {
        // The code is saved before the background task starts, because the task reads it back to
        // build the asset path "term/<code>/genres.dat".
        SettingManager.setLanguageCode(this, this.mListLanguageObjects.get(this.mCurrentSelect).getLanCode());
        showIndicatorProgressDialog();
        DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            public void run() {
                String genresStrings = IOUtils.readStringFromAssets(LanguageSettingActivity.this, "term/" + SettingManager.getLanguageCode(LanguageSettingActivity.this) + "/genres.dat");
                if (!StringUtils.isEmptyString(genresStrings)) {
                    ArrayList mListGenreObjects = JsonParsingUtils.parsingListGenreObjects(genresStrings);
                    // The shared genre list is replaced only when the file is non-empty and parses
                    // to at least one genre; otherwise the previous list stays.
                    if (mListGenreObjects != null && mListGenreObjects.size() > 0) {
                        LanguageSettingActivity.this.mTotalDataMng.setListGenreObjects(mListGenreObjects);
                    }
                }
                // Dismissing the dialog and navigating run on the UI thread after loading, whether
                // or not loading succeeded.
                LanguageSettingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        LanguageSettingActivity.this.dismissProgressDialog();
                        LanguageSettingActivity.this.goToNewScreen();
                    }
                });
            }
        });
    }

    /**
     * The list is cleared and set to null; the key handlers check for null before using it.
     */
    public void onDestroy() {
        super.onDestroy();
        this.mHandler.removeCallbacksAndMessages(null);
        if (this.mListLanguageObjects != null) {
            this.mListLanguageObjects.clear();
            this.mListLanguageObjects = null;
        }
    }

    public boolean onKeyOther(int keyCode) {
        return false;
    }

    /**
     * Highlights the current row at once, schedules an unfocus of whichever row is current 300 ms
     * later, and applies the language.
     */
    public void onKeyEnter() {
        if (this.mListLanguageObjects != null && this.mListLanguageObjects.size() > 0) {
            LanguageObject mLanguageObject = this.mListLanguageObjects.get(this.mCurrentSelect);
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    LanguageObject languageObject = LanguageSettingActivity.this.mListLanguageObjects.get(LanguageSettingActivity.this.mCurrentSelect);
                    focusView(languageObject.getRootlayout(), false);
                }
            }, 300);
            focusView(mLanguageObject.getRootlayout(), true);
            startChangeLanguage();
        }
    }

    /**
     * Opened from settings (71): returns to SettingActivity, sliding in from the left. Otherwise:
     * moves forward to NetworkManagerActivity with "start_from" 20.
     */
    private void goToNewScreen() {
        if (this.mType == 71) {
            Intent mIntent = new Intent(this, SettingActivity.class);
            DirectionUtils.changeActivity(this, R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, mIntent);
            return;
        }
        Intent mIntentNext = new Intent(this, NetworkManagerActivity.class);
        mIntentNext.putExtra("start_from", 20);
        DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, mIntentNext);
    }

    public void onKeyDelete() {
    }

    /**
     * Back acts only when the screen was opened from settings; otherwise it is ignored.
     */
    public void onKeyBack() {
        if (this.mType == 71) {
            goToNewScreen();
        }
    }

    /**
     * keyCode 8 steps the index down and 9 steps it up, both wrapping. For example, with 5
     * languages at index 0, key 8 gives index 4 and selectLanguage(5).
     */
    public void onKeyDirection(int keyCode) {
        if (this.mListLanguageObjects != null && this.mListLanguageObjects.size() > 0) {
            if (keyCode == 8) {
                this.mCurrentSelect--;
                if (this.mCurrentSelect < 0) {
                    this.mCurrentSelect = this.mListLanguageObjects.size() - 1;
                }
                // Adding one turns the zero-based index into the language id.
                selectLanguage(this.mCurrentSelect + 1);
            } else if (keyCode == 9) {
                this.mCurrentSelect++;
                if (this.mCurrentSelect >= this.mListLanguageObjects.size()) {
                    this.mCurrentSelect = 0;
                }
                selectLanguage(this.mCurrentSelect + 1);
            }
        }
    }
}
