/*
 * Carries three integer timing values that Gson reads from time_speed_complete,
 * time_speed_possibly and time_speed_minimum, and exposes them under shorter Java names through
 * plain getters and setters.
 */
package com.syvitro.beatx.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpeedTimeAI {

    /**
     * As int primitives, a key missing from the JSON leaves its field at 0, which looks the same
     * as an explicit zero.
     */
    @SerializedName("time_speed_complete")
    @Expose
    private int speedComplete;
    @SerializedName("time_speed_possibly")
    @Expose
    private int speedPossibly;
    @SerializedName("time_speed_minimum")
    @Expose
    private int speedMinimum;

    public int getSpeedComplete() {
        return speedComplete;
    }

    public void setSpeedComplete(int speedComplete) {
        this.speedComplete = speedComplete;
    }

    public int getSpeedPossibly() {
        return speedPossibly;
    }

    public void setSpeedPossibly(int speedPossibly) {
        this.speedPossibly = speedPossibly;
    }

    public int getSpeedMinimum() {
        return speedMinimum;
    }

    public void setSpeedMinimum(int speedMinimum) {
        this.speedMinimum = speedMinimum;
    }

}
