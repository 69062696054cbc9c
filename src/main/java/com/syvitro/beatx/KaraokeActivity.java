package com.syvitro.beatx;

public class KaraokeActivity extends DBFragmentActivity implements DBFragmentActivity.ISelectSongListener {
    public static final String TAG = "KaraokeActivity";
    public void onSelectedLimit() {}
    public void onShowAddInformation(com.syvitro.beatx.object.SongObject s, int m) {}
    public void onSongAlreadySelected(com.syvitro.beatx.object.SongObject s, int m) {}
}
