/*
 * Gson-mapped settings made of one enable int and three speed ints, built from JSON through the
 * empty constructor or directly through the four-argument one.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.SerializedName;

public class KaiObject {
    @SerializedName("enable")
    int enable;
    @SerializedName("speed_minimum")
    int speed_minimum;
    @SerializedName("speed_possibly")
    int speed_possibly;
    @SerializedName("speed_complete")
    int speed_complete;

    /**
     * Arguments go in the order enable, minimum, possibly, complete; swapping the last three still
     * compiles but stores each speed in the wrong field.
     */
    public KaiObject (int enable, int speed_min, int speed_pos, int speed_comp){
        this.enable = enable;
        this.speed_minimum = speed_min;
        this.speed_possibly = speed_pos;
        this.speed_complete = speed_comp;
    }

    /**
     * Gson can use this no-argument constructor; each field then starts at 0 until its key is
     * read.
     */
    public KaiObject() {

    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getSpeed_minimum() {
        return speed_minimum;
    }

    public void setSpeed_minimum(int speed_minimum) {
        this.speed_minimum = speed_minimum;
    }

    public int getSpeed_possibly() {
        return speed_possibly;
    }

    public void setSpeed_possibly(int speed_possibly) {
        this.speed_possibly = speed_possibly;
    }

    public int getSpeed_complete() {
        return speed_complete;
    }

    public void setSpeed_complete(int speed_complete) {
        this.speed_complete = speed_complete;
    }
}
