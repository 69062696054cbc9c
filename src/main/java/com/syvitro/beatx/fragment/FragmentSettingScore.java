/*
 * Builds two mutually exclusive actions from the stored score flag. A click re-checks every action
 * by comparing check set ids. It then writes the new flag to SettingManager and, as JSON, to the
 * shared server setting object, and finally refreshes every row.
 */
package com.syvitro.beatx.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.google.gson.Gson;
import com.syvitro.beatx.R;
import com.syvitro.beatx.SettingScoreActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.SettingObjectV2;
import com.syvitro.beatx.settings.SettingManager;

import java.util.List;

/**
 * Leanback step for the score setting (declared in activity_settings_score as
 * fragment_setting_score_home). Same pattern as the auto-next step: "on" (129) and "off" (130)
 * are checkable actions whose checkSetId is their id; the choice goes to SettingManager and to
 * the server setting object.
 */
public class FragmentSettingScore extends GuidedStepFragment implements ISyrevioConstants {

    public static final String TAG = FragmentSettingScore.class.getSimpleName();

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.title_score);
        String breadcrumb = getString(R.string.info_enable_score_mode);
        Drawable icon = getActivity().getResources().getDrawable(R.drawable.ic_setting_score);
        return new GuidanceStylist.Guidance(title, breadcrumb, "", icon);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);
        // The stored flag decides which action starts checked: true checks on, false checks off.
        boolean enable = SettingManager.getScoreEnable(getActivity());
        actions.add(checkedAction(129, getString(R.string.title_on), enable));
        actions.add(checkedAction(130, getString(R.string.title_off), !enable));
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_Example_Leanback_GuidedStep_First;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        super.onGuidedActionClicked(action);
        // Each action's check set id equals the number it was built with, so this tells which of
        // the two was clicked.
        long id = action.getCheckSetId();
        for (GuidedAction a : getActions()) {
            // For example, clicking off gives 130, so on (129) is unchecked and off is checked.
            a.setChecked(id == a.getCheckSetId());
        }
        // Any id other than 129 is stored as disabled.
        SettingManager.setScoreEnable(getActivity(), id == 129L);
        // The cast requires the host activity to be a SettingScoreActivity.
        SettingScoreActivity context = (SettingScoreActivity) getActivity();
        SettingObjectV2 objectSetting = context.mTotalDataMng.getServerSettingObject();
        objectSetting.setScoreMode(id == 129L);
        // The whole setting object is serialized with Gson and passed to saveSettingObjects, not
        // only the score field.
        context.mTotalDataMng.saveSettingObjects(context, new Gson().toJson(objectSetting));

        // Each position is notified so that both rows redraw their new checked state.
        for (int i = 0, size = getActions().size(); i < size; i++) {
            notifyActionChanged(i);
        }
    }

    private GuidedAction checkedAction(int id, String title, boolean checked) {
        // Only checkSetId is given the number; onGuidedActionClicked relies on it to tell the two
        // actions apart.
        GuidedAction action = new GuidedAction.Builder(getActivity()).title(title).checkSetId(id).build();
        action.setChecked(checked);
        return action;
    }
}
