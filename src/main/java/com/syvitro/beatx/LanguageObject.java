/*
 * Holds one selectable language entry (id, display name, language code, country code) together
 * with the views that show it, so that one call can change both the selection flag and its
 * on-screen indicator.
 */
package com.syvitro.beatx;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LanguageObject {
    public String countryCode;
    public boolean isSelected;
    public TextView texView;
    public View rootlayout;
    public ImageView indicatorView;
    public String lanCode;
    public String name;
    public int id;

    public LanguageObject(int id, String name, String lanCode, String countryCode) {
        this.id = id;
        this.name = name;
        this.lanCode = lanCode;
        this.countryCode = countryCode;
    }

    public int getId() {
        return this.id;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    /**
     * The flag is always stored. The indicator is only updated once both the text view and the
     * indicator view are attached, so an object marked before its row is inflated keeps just the
     * flag.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
        if (this.texView != null && this.indicatorView != null) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.indicatorView.setVisibility(isSelected ? 0 : 8);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getLanCode() {
        return this.lanCode;
    }

    public void setTexView(TextView texView) {
        this.texView = texView;
    }

    public void setIndicatorView(ImageView indicatorView) {
        this.indicatorView = indicatorView;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public View getRootlayout() {
        return this.rootlayout;
    }

    public void setRootlayout(View rootlayout) {
        this.rootlayout = rootlayout;
    }
}
