/*
 * Adds a list of integer times to SyrevioAdObject; the list starts null and is filled only through
 * setListTimes.
 */
package com.syvitro.beatx.hanetads.object;

import java.util.ArrayList;

public class SyrevioPreRollAdObject extends SyrevioAdObject {
    private ArrayList<Integer> listTimes;

    public SyrevioPreRollAdObject(String deliveryID) {
        super(deliveryID);
    }

    public ArrayList<Integer> getListTimes() {
        return listTimes;
    }

    public void setListTimes(ArrayList<Integer> listTimes) {
        this.listTimes = listTimes;
    }
}
