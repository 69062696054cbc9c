/*
 * Mirrors a JSON object of seventeen integer entries, one per assistant action key such as
 * next_song or search_genre, so Gson can fill it in one pass and callers read each value through
 * its getter. Every field carries both @Expose and @SerializedName, so the mapping is the same
 * whether or not the Gson instance skips fields that lack @Expose. No method checks or links the
 * values.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssistantDataObject {
    /**
     * A key missing from the JSON leaves its field at the Java default 0, so a caller cannot tell
     * an absent key from an explicit 0.
     */
    @Expose
    @SerializedName("delete_song")
    private int deleteSong;

    @Expose
    @SerializedName("insert_song")
    private int insertSong;

    /**
     * Stored as a number even though the key reads like an on/off switch, so the JSON value has to
     * be numeric for Gson to parse it into this int.
     */
    @Expose
    @SerializedName("lyrics_on_off")
    private int lyricsOnOff;

    @Expose
    @SerializedName("next_song")
    private int nextSong;

    @Expose
    @SerializedName("music_pause")
    private int musicPause;

    @Expose
    @SerializedName("play_song")
    private int playSong;

    @Expose
    @SerializedName("music_replay")
    private int musicReplay;

    @Expose
    @SerializedName("music_resume")
    private int musicResume;

    @Expose
    @SerializedName("search_singer")
    private int searchSinger;

    @Expose
    @SerializedName("search_song")
    private int searchSong;

    @Expose
    @SerializedName("select_song")
    private int selectSong;

    /**
     * The sound pair and the tone pair below are separate keys; the class keeps no relation
     * between the two values of a pair, such as one being the opposite of the other.
     */
    @Expose
    @SerializedName("sound_decreases")
    private int soundDecreases;

    @Expose
    @SerializedName("sound_increases")
    private int soundIncreases;

    @Expose
    @SerializedName("tone_decreases")
    private int toneDecreases;

    @Expose
    @SerializedName("tone_increases")
    private int toneIncreases;

    /**
     * Gson ignores any JSON key that has no matching field here, so a new action in the JSON needs
     * its own field before it can be read.
     */
    @Expose
    @SerializedName("search_genre")
    private int searchGenre;

    @Expose
    @SerializedName("search_cancel")
    private int searchCancel;

    /**
     * Each getter returns its field as stored and each setter replaces it without any range check,
     * so zero and negative numbers pass through unchanged.
     */
    public int getDeleteSong() {
        return deleteSong;
    }

    public void setDeleteSong(int deleteSong) {
        this.deleteSong = deleteSong;
    }

    public int getInsertSong() {
        return insertSong;
    }

    public void setInsertSong(int insertSong) {
        this.insertSong = insertSong;
    }

    public int getLyricsOnOff() {
        return lyricsOnOff;
    }

    public void setLyricsOnOff(int lyricsOnOff) {
        this.lyricsOnOff = lyricsOnOff;
    }

    public int getNextSong() {
        return nextSong;
    }

    public void setNextSong(int nextSong) {
        this.nextSong = nextSong;
    }

    public int getMusicPause() {
        return musicPause;
    }

    public void setMusicPause(int musicPause) {
        this.musicPause = musicPause;
    }

    public int getPlaySong() {
        return playSong;
    }

    public void setPlaySong(int playSong) {
        this.playSong = playSong;
    }

    public int getMusicReplay() {
        return musicReplay;
    }

    public void setMusicReplay(int musicReplay) {
        this.musicReplay = musicReplay;
    }

    public int getMusicResume() {
        return musicResume;
    }

    public void setMusicResume(int musicResume) {
        this.musicResume = musicResume;
    }

    public int getSearchSinger() {
        return searchSinger;
    }

    public void setSearchSinger(int searchSinger) {
        this.searchSinger = searchSinger;
    }

    public int getSearchSong() {
        return searchSong;
    }

    public void setSearchSong(int searchSong) {
        this.searchSong = searchSong;
    }

    public int getSelectSong() {
        return selectSong;
    }

    public void setSelectSong(int selectSong) {
        this.selectSong = selectSong;
    }

    public int getSoundDecreases() {
        return soundDecreases;
    }

    public void setSoundDecreases(int soundDecreases) {
        this.soundDecreases = soundDecreases;
    }

    public int getSoundIncreases() {
        return soundIncreases;
    }

    public void setSoundIncreases(int soundIncreases) {
        this.soundIncreases = soundIncreases;
    }

    public int getToneDecreases() {
        return toneDecreases;
    }

    public void setToneDecreases(int toneDecreases) {
        this.toneDecreases = toneDecreases;
    }

    public int getToneIncreases() {
        return toneIncreases;
    }

    public void setToneIncreases(int toneIncreases) {
        this.toneIncreases = toneIncreases;
    }

    public int getSearchGenre() {
        return searchGenre;
    }

    public void setSearchGenre(int searchGenre) {
        this.searchGenre = searchGenre;
    }

    public int getSearchCancel() {
        return searchCancel;
    }

    public void setSearchCancel(int searchCancel) {
        this.searchCancel = searchCancel;
    }
}
