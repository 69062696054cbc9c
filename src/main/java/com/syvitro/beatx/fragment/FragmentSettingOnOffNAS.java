/*
 * Shows a guided step that turns NAS mode on or off and, while it is on, offers a configure
 * action. onCreateActions checks On or Off from the stored flag and lists the configure action
 * only when the mode is enabled. An On or Off click stores the flag, adds or removes the configure
 * action and copies the mode into the host's server setting object. It may also restart the box
 * after a short delay. Clicking the configure action calls the host's goToData. The actions use
 * check set ids 128 and 129 and action id 130.
 */
package com.syvitro.beatx.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.google.gson.Gson;
import com.syvitro.beatx.R;
import com.syvitro.beatx.SettingOnOffNASActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.SettingFromTabManager;
import com.syvitro.beatx.object.SettingObjectV2;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.util.List;

public class FragmentSettingOnOffNAS extends GuidedStepFragment implements ISyrevioConstants{

    public static final String TAG = FragmentSettingOnOffNAS.class.getSimpleName();

    /**
     * Kept across calls so the click handler can add back or remove the same instance.
     */
    private GuidedAction mConfigureAction;
    /**
     * Created with the fragment and used only to delay the restart. It posts to the looper of the
     * thread that constructed the fragment.
     */
    private Handler mHandler = new Handler();

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.title_nas);
        String breadcrumb = "";
        String description = getString(R.string.info_enable_nas_mode);
        Drawable icon = getActivity().getResources().getDrawable(R.drawable.ic_big_nas);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);
        boolean enableNas = SettingManager.getEnableNas(getActivity());
        addCheckedAction(actions, 128, getActivity(), getString(R.string.title_on), enableNas);
        addCheckedAction(actions, 129, getActivity(), getString(R.string.title_off), !enableNas);
        mConfigureAction = addAction(130, getString(R.string.info_configure_nas), null);
        if(enableNas)
            actions.add(mConfigureAction);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        super.onGuidedActionClicked(action);
        List<GuidedAction> actions = getActions();

        long setId = action.getCheckSetId();

        for (GuidedAction a : actions) {
            // Only an On or Off click moves the check marks; any other action leaves every row as
            // it is.
            if ((setId != 128L && setId != 129L))
                continue;
            if (setId == a.getCheckSetId()) {
                a.setChecked(true);
            } else {
                a.setChecked(false);
            }
        }
        // Declared final so the delayed restart Runnable below can capture it.
        final SettingOnOffNASActivity mContext = (SettingOnOffNASActivity) getActivity();
        if (setId == 128 || setId == 129) {
            // Read before the new value is stored, so it is true only when the choice differs from
            // the stored flag. Example: if the flag is stored as on and Off is clicked, the result
            // is true; if On is clicked, it is false.
            boolean isNeedRestartBox = (SettingManager.getEnableNas(mContext) && setId == 129) || (!SettingManager.getEnableNas(mContext) && setId == 128);
            boolean isOn = setId == 128;
            SettingManager.setEnableNas(mContext, isOn);

            boolean found = false;
            for (GuidedAction a : actions) {
                // Each check mark row has no action id, so only the configure action can match
                // here.
                if (a.getId() == 130L) {
                    found = true;
                    if (!isOn) {
                        // Removing inside the loop is followed at once by break, which keeps the
                        // iterator from throwing ConcurrentModificationException.
                        actions.remove(mConfigureAction);
                    }

                    break;
                }
            }
            if (!found && isOn) {
                actions.add(mConfigureAction);
            }
            // the list of getActions is not the one shown: hand it back so the row appears or goes
            setActions(actions);

            // The server setting object gets the new mode and is turned into JSON. That string is
            // saved only in the enable branch below, when no NAS IP is stored.
            SettingObjectV2 settingObject = mContext.mTotalDataMng.getServerSettingObject();
            settingObject.setNasMode(isOn);
            Gson gson = new Gson();
            String strSettingObj = gson.toJson(settingObject);

            // Every row is notified so the changed check marks are redrawn.
            final int size = getActions().size();
            for (int i = 0; i < size; i++) {
                notifyActionChanged(i);
            }

            // When enabling without a stored NAS IP, take it from SettingFromTabManager,
            // save the settings and restart the box.
            if (isOn) {
                String ipNas = SettingManager.getIPNas(mContext);
                if (StringUtils.isEmptyString(ipNas)) {
                    SettingManager.setIPNas(mContext, SettingFromTabManager.getNasIpAddress());
                    mContext.mTotalDataMng.saveSettingObjects(mContext, strSettingObj);
                    // Forces a restart even when On was already stored. Example: the flag is
                    // stored as on, the IP is empty and On is clicked; the first test gave false,
                    // and this line sets it to true.
                    isNeedRestartBox = true;
                }
            }
            DBLog.d(TAG, "=========>isNeedRestartBox=" + isNeedRestartBox);
            if (isNeedRestartBox) {
                // The progress dialog is shown first, and the restart runs 1000 ms later through
                // mHandler.
                mContext.showProgressDialogShimmer(R.string.info_restart_box);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.restartBox();
                    }
                }, 1000);

            }
        } else {
            // Any action outside the on/off check set (the configure action)
            mContext.goToData();
        }
    }

    /**
     * Builds a checkable action in check set id and appends it. An icon of -1 skips the icon, and
     * an empty or missing description is left out. The action gets no id of its own.
     */
    private void addCheckedAction(List<GuidedAction> actions, int id,
                                  int icon,
                                  Context context, String title, String desc, boolean value) {
        GuidedAction.Builder builder = new GuidedAction.Builder()
        ;
        builder.title(title)
                .checkSetId(id)
        ;
        if(icon != -1)
            builder.iconResourceId(icon, context);
        if(!StringUtils.isEmptyString(desc))
            builder.description(desc);
        GuidedAction act = builder.build();
        act.setChecked(value);
        actions.add(act);
    }

    private void addCheckedAction(List<GuidedAction> actions, int id,
                                  Context context, String title, String desc, boolean value) {
        addCheckedAction(actions, id, -1, context, title, desc, value);
    }

    private void addCheckedAction(List<GuidedAction> actions, int id,
                                  Context context, String title, boolean value) {
        addCheckedAction(actions, id, -1, context, title, "", value);
    }

    /**
     * Builds an action with the given id but does not add it to any list.
     */
    private GuidedAction addAction(int id, String title, String desc) {
        GuidedAction.Builder builder = new GuidedAction.Builder()
        ;
        builder.id(id)
                .title(title)
        ;
        if(!StringUtils.isEmptyString(desc))
            builder.description(desc);
        GuidedAction act = builder.build();
        return act;
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_Example_Leanback_GuidedStep_First;
    }
}
