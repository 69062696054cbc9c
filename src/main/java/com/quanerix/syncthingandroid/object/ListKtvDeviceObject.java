/*
 * Holds one KTV's details and a raw list of RestApi.SystemInfo entries. It offers two lookups over
 * that list, each of which casts the list and turns any failure into null.
 */
package com.quanerix.syncthingandroid.object;

import com.syvitro.utils.StringUtils;
import com.quanerix.syncthingandroid.webservice.RestApi;

import java.util.ArrayList;

public class ListKtvDeviceObject extends SyncResultObject {
	
	public String ktvId, ktvName, introductId;
	public int cityCode;
	/**
	 * The list is raw, but both lookups assume every element is a RestApi.SystemInfo. Any other
	 * element throws ClassCastException, which the lookups catch.
	 */
	public ArrayList listSystemInfos;

	public void setKtvId(String ktvId) {
        this.ktvId = ktvId;
    }

    public void setKtvName(String ktvName) {
        this.ktvName = ktvName;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public void setListSystemInfos(ArrayList listSystemInfos) {
        this.listSystemInfos = listSystemInfos;
    }

    public void setIntroductId(String introductId) {
        this.introductId = introductId;
    }

    /**
     * Returns the first entry whose introductId equals the argument. It returns null for a null or
     * empty list, an empty id, no match, or any exception.
     */
    public RestApi.SystemInfo getSystemInfoObject(String introductId) {
		try {
			if(listSystemInfos != null && listSystemInfos.size() > 0 && !StringUtils.isEmptyString(introductId)) {
				for (RestApi.SystemInfo info : (ArrayList<RestApi.SystemInfo>)listSystemInfos) {
					// An entry with a null introductId throws here, and the catch turns that into
					// a null result for the whole search.
					if (info.introductId.equals(introductId))
						return info;
				}
			}
		} catch (Exception e){}

		return null;
	}

	/**
	 * Returns the entries' introductIds in list order. The result is an empty list when there are
	 * no entries, or null if the loop throws.
	 */
	public ArrayList getListString(){
		try{
			ArrayList<String> data = new ArrayList<String>();
			if(listSystemInfos != null && listSystemInfos.size() > 0){
				for (RestApi.SystemInfo info : (ArrayList<RestApi.SystemInfo>)listSystemInfos) {
					data.add(info.introductId);
				}
			}
			return data;
		}catch(Exception e){
			return null;
		}
	}
}
