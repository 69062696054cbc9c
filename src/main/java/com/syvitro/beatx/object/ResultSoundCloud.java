/*
 * Holds one page of a listing: the items under "collection" plus the link to the following page.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultSoundCloud {
	@SerializedName("collection")
	private List<SoundCloudObject> soundCloudObject;
	/**
	 * The field stays null when the reply has no "next_href" key, so callers must check it before
	 * fetching another page.
	 */
	@SerializedName("next_href")
	private String nextpage;
	public List<SoundCloudObject> getSoundCloudObject() {
		return soundCloudObject;
	}
	public void setSoundCloudObject(List<SoundCloudObject> soundCloudObject) {
		this.soundCloudObject = soundCloudObject;
	}
	public String getNextpage() {
		return nextpage;
	}
	public void setNextpage(String nextpage) {
		this.nextpage = nextpage;
	}
}
