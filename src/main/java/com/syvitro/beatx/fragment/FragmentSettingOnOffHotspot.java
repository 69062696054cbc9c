/*
 * Shows a guided step that turns the hotspot setting on or off and, while it is on, offers a
 * change password action. onCreateActions reads the stored flag to check either On or Off and to
 * decide whether the change password action is listed. Clicking On or Off stores the new flag,
 * adds or removes that action, redraws the rows and asks the host SettingOnOffHotspotActivity to
 * apply the change. Clicking the change password action calls the host's goToData instead.
 */
package com.syvitro.beatx.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.syvitro.beatx.R;
import com.syvitro.beatx.SettingOnOffHotspotActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

import java.util.List;

public class FragmentSettingOnOffHotspot extends GuidedStepFragment implements ISyrevioConstants{

    public static final String TAG = FragmentSettingOnOffHotspot.class.getSimpleName();

    /**
     * Built once in onCreateActions and kept even while it is not listed, so the click handler can
     * put the same instance back.
     */
    private GuidedAction mChangePassAction;

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.title_hotspot);
        String breadcrumb = "";
        String description = getString(R.string.info_enable_hotspot_mode);
        Drawable icon = getActivity().getResources().getDrawable(R.drawable.ic_hotspot_big);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);
        boolean enableHotspot = SettingManager.getEnableHotSpot(getActivity());
        // On and Off each get their own check set id, 100 and 101, and no action id. The click
        // handler tells them apart only by check set id.
        addCheckedAction(actions, 100, getActivity(), getString(R.string.title_on), enableHotspot);
        addCheckedAction(actions, 101, getActivity(), getString(R.string.title_off), !enableHotspot);
        mChangePassAction = addAction(102, getString(R.string.info_change_pass_hotspot), null);
        if(enableHotspot)
            actions.add(mChangePassAction);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        super.onGuidedActionClicked(action);
        List<GuidedAction> actions = getActions();

        long setId = action.getCheckSetId();

        for (GuidedAction a : actions) {
            // Only an On or Off click changes check marks; for any other action the loop skips
            // every row.
            if ((setId != 100L && setId != 101L))
                continue;
            // Example: clicking Off (set 101) checks Off and unchecks On. Rows with any other set
            // id, including the change password action, are unchecked as well.
            if (setId == a.getCheckSetId()) {
                a.setChecked(true);
            } else {
                a.setChecked(false);
            }
        }
        SettingOnOffHotspotActivity mContext = (SettingOnOffHotspotActivity) getActivity();
        if (setId == 100 || setId == 101) {
            boolean isOn = setId == 100;
            SettingManager.setEnableHotSpot(mContext, isOn);
            boolean found = false;
            for (GuidedAction a : actions) {
                // The change password action is the only one given id 102, through addAction.
                if (a.getId() == 102L) {
                    found = true;
                    if (!isOn) {
                        // Removing during iteration works only because the loop breaks right
                        // after; continuing to iterate would throw
                        // ConcurrentModificationException.
                        actions.remove(mChangePassAction);
                    }

                    break;
                }
            }
            if (!found && isOn) {
                actions.add(mChangePassAction);
            }
            // the list of getActions is not the one shown: hand it back so the row appears or goes
            setActions(actions);
            // Each row is notified so the new check marks are drawn.
            final int size = getActions().size();
            for (int i = 0; i < size; i++) {
                notifyActionChanged(i);
            }

            mContext.startOnOffHotspot();
        } else {
            // Any action outside the on/off check set (the change password action)
            mContext.goToData();
        }
    }

    /**
     * Builds a checkable action in check set id and appends it to actions. An icon of -1 means no
     * icon, and an empty or missing description is left out.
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
     * Only builds an action with the given id; the caller decides whether to add it to a list.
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
