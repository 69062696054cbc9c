/*
 * Models a NAS serial response and checks whether the KTV id it carries agrees with the box's own.
 * Data turns a missing isDownload or ktvID into the marker -101. checkKTV stores the result of
 * checkStartNasManager and of the id match in SettingManager. When the ids differ, it sends a
 * SendServer record of both devices and both ids through SyrevioNasNetUtils.
 */
package com.syvitro.beatx.object;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.hanetnas.SyrevioNasNetUtils;
import com.syvitro.beatx.settings.SettingManager;

public class NasSerialObject {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public class Data {
        @SerializedName("isDownload")
        @Expose
        private Integer isDownload;
        @SerializedName("serial")
        @Expose
        private String serial;
        @SerializedName("ktvID")
        @Expose
        private String ktvID;

        /**
         * Marker for an absent value: getIsDownload returns it as an int and getKtvID returns it
         * as the string "-101".
         */
        private static final int VALUE_TAG_NULL = -101;

        /**
         * A null isDownload yields -101 here instead of failing on unboxing.
         */
        public int getIsDownload() {
            return isDownload == null ? VALUE_TAG_NULL : isDownload;
        }

        public void setIsDownload(int isDownload) {
            this.isDownload = isDownload;
        }

        public String getKtvID() {
            return TextUtils.isEmpty(ktvID) ? String.valueOf(VALUE_TAG_NULL) : ktvID;
        }

        public void setKtvID(String ktvID) {
            this.ktvID = ktvID;
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        /**
         * Returns true, and stores true, when the box id equals the NAS id or the NAS id is
         * missing ("-101") or "0". For example, box "12" passes with NAS "12" or with an empty NAS
         * id, while box "12" with NAS "7" is reported and returns false.
         */
        public boolean checkKTV(DBFragmentActivity mActivity, String strKTVIdBox) {
            // Records the result of checkStartNasManager on every call, before any id comparison.
            SettingManager.setCheckSyncDBBoxAndNas(mActivity, checkStartNasManager());
            if (mActivity == null) {
                return false;
            }
            boolean isEmptyKTVIdBox = TextUtils.isEmpty(strKTVIdBox);
            // An empty argument means the comparison uses the KTV id stored in settings.
            if (isEmptyKTVIdBox) {
                strKTVIdBox = SettingManager.getKtvId(mActivity);
            }
            String strKTVIdNas = String.valueOf(getKtvID());
            if (strKTVIdBox.equals(strKTVIdNas)
                    || getKtvID().equals(String.valueOf(VALUE_TAG_NULL))
                    || getKtvID().equals("0")) {
                SettingManager.setCheckKTVBoxAndNas(mActivity, true);
                return true;
            }
            // The stored match flag is set to false only when the settings id was used; an id
            // passed in by the caller leaves the flag as it was.
            if (isEmptyKTVIdBox) {
                SettingManager.setCheckKTVBoxAndNas(mActivity, false);
            }
            String deviceIdBox = SettingManager.getDeviceId(mActivity);
            // deviceId becomes boxId and serial becomes nasId.
            SendServer sendServer = new SendServer(deviceIdBox, strKTVIdBox, serial, strKTVIdNas);
            SyrevioNasNetUtils.confirmFailKTVIdNasAndBox("CHECK_VALID_NAS_KTV", sendServer);
            return false;
        }

        /**
         * Compares against the KTV id stored in settings.
         */
        public boolean checkKTV(DBFragmentActivity mActivity) {
            return checkKTV(mActivity, null);
        }

        @Override
        public String toString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        /**
         * True for isDownload 1 or an absent value; 0 or any other number gives false.
         */
        public boolean checkStartNasManager() {
            return getIsDownload() == 1 || getIsDownload() == VALUE_TAG_NULL;
        }
    }

    /**
     * JSON body sent on a KTV id mismatch, pairing each device id with the KTV id it holds.
     */
    public class SendServer {
        @SerializedName("nasId")
        @Expose
        private String nasId;
        @SerializedName("boxId")
        @Expose
        private String boxId;
        @SerializedName("nasKTVId")
        @Expose
        private String nasKTVId;
        @SerializedName("boxKTVId")
        @Expose
        private String boxKTVId;

        /**
         * The arguments come in the order box id, box KTV id, NAS id, NAS KTV id, which differs
         * from the order the fields are declared in.
         */
        public SendServer(String boxId, String boxKTVId, String nasId, String nasKTVId) {
            this.boxId = boxId;
            this.boxKTVId = boxKTVId;
            this.nasId = nasId;
            this.nasKTVId = nasKTVId;
        }

        public String getBoxId() {
            return boxId;
        }

        public void setBoxId(String boxId) {
            this.boxId = boxId;
        }

        public String getBoxKTVId() {
            return boxKTVId;
        }

        public void setBoxKTVId(String boxKTVId) {
            this.boxKTVId = boxKTVId;
        }

        public String getNasId() {
            return nasId;
        }

        public void setNasId(String nasId) {
            this.nasId = nasId;
        }

        public String getNasKTVId() {
            return nasKTVId;
        }

        public void setNasKTVId(String nasKTVId) {
            this.nasKTVId = nasKTVId;
        }

        @Override
        public String toString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }
    }
}
