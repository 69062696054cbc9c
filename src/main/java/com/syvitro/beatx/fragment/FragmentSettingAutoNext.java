/*
 * Shows a leanback guided step with On and Off choices for playing the next song automatically,
 * and saves the choice. Each action gets its own check-set id, 129 or 130. onGuidedActionClicked
 * uses that id to check only the clicked action and to tell On from Off. A click writes the value
 * to SettingManager and into the server setting object, which is serialized with Gson and saved
 * through mTotalDataMng. The addCheckedAction overloads all funnel into the seven-argument
 * builder.
 */
package com.syvitro.beatx.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.google.gson.Gson;
import com.syvitro.beatx.R;
import com.syvitro.beatx.SettingAutoNextActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.object.SettingObjectV2;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.StringUtils;

import java.util.List;

public class FragmentSettingAutoNext extends GuidedStepFragment implements ISyrevioConstants {

    public static final String TAG = FragmentSettingAutoNext.class.getSimpleName();

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.title_auto_next);
        String breadcrumb = getString(R.string.info_enable_auto_next);
        String description = "";
        // The description stays empty; the breadcrumb string carries the explanatory text.
        Drawable icon = getActivity().getResources().getDrawable(R.drawable.ic_auto_next);
        return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateActions(actions, savedInstanceState);
        // The stored setting decides which of the two actions starts checked.
        boolean enable = SettingManager.getAutoNextSong(getActivity());
        // 129: "on" action, 130: "off" action
        addCheckedAction(actions, 129, getActivity(), getString(R.string.title_on),
                enable);
        addCheckedAction(actions, 130, getActivity(), getString(R.string.title_off),
                !enable);
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_Example_Leanback_GuidedStep_First;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        super.onGuidedActionClicked(action);
        List<GuidedAction> actions = getActions();
        // Each action here has its own check-set id, so matching on it checks the clicked action
        // alone.
        long id = action.getCheckSetId();
        // Check only the actions sharing this action's checkSetId.
        for (GuidedAction a : actions) {
            a.setChecked(false);
            if (id  == a.getCheckSetId()) {
                a.setChecked(true);
            } else {
                a.setChecked(false);
            }
        }
        // Any id other than 129 is saved as off.
        SettingManager.setAutoNextSong(getActivity(), id == 129L);
        SettingAutoNextActivity context = ((SettingAutoNextActivity) getActivity());
        SettingObjectV2 objectSetting = context.mTotalDataMng.getServerSettingObject();
        objectSetting.setAutoNextSong(id == 129L);
        String urlSetting = new Gson().toJson(objectSetting);
        context.mTotalDataMng.saveSettingObjects(context, urlSetting);

        // Every action is refreshed so both check marks redraw.
        for (int i = 0, size = getActions().size(); i < size; i++) {
            notifyActionChanged(i);
        }
    }

    private void addCheckedAction(List<GuidedAction> actions, int id, int iconResId,
                                  Context context, String title, String desc, boolean checked) {
        GuidedAction.Builder builder = (GuidedAction.Builder) new GuidedAction.Builder().title(title)
                .checkSetId(id);
        // -1 means no icon, and both shorter overloads pass it.
        if (iconResId != -1) {
            builder.iconResourceId(iconResId, context);
        }
        // An empty description is not set on the builder.
        if (!StringUtils.isEmptyString(desc)) {
            builder.description(desc);

        }
        GuidedAction action = builder.build();
        action.setChecked(checked);
        actions.add(action);
    }

    private void addCheckedAction(List<GuidedAction> actions, int id, Context context,
                                  String title, String desc, boolean checked) {
        addCheckedAction(actions, id, -1, context, title, desc, checked);
    }

    private void addCheckedAction(List<GuidedAction> actions, int id, Context context,
                                  String title, boolean checked) {
        addCheckedAction(actions, id, -1, context, title, "", checked);
    }
}
