/*
 * Relays package added, install, removed, fully removed and replaced broadcasts as one action, the
 * package name plus ".action.ACTION_APP_STATE", with an int extra currentState of 1 for added or
 * install, 2 for removed or fully removed and 3 for replaced.
 */
package com.syvitro.beatx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvitro.beatx.constants.ISyrevioConstants;

/**
 * Nhận trạng thái sau khi cài đặt ứng dụng
 */
public class AppInstalledReceiver extends BroadcastReceiver implements ISyrevioConstants {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				Intent thisIntent = new Intent(context.getPackageName() + ".action.ACTION_APP_STATE");
				// Action names are compared ignoring case.
				if (action.equalsIgnoreCase("android.intent.action.PACKAGE_ADDED")
						|| action.equalsIgnoreCase("android.intent.action.PACKAGE_INSTALL")) {
					// trạng thái thêm mới vào hệ thống || Cai dat
					thisIntent.putExtra("currentState", 1);
				} else if (action.equalsIgnoreCase("android.intent.action.PACKAGE_REMOVED")
						|| action.equalsIgnoreCase("android.intent.action.PACKAGE_FULLY_REMOVED")) {
					// trạng thái xoá khỏi hệ thống
					thisIntent.putExtra("currentState", 2);
				} else if (action.equalsIgnoreCase("android.intent.action.PACKAGE_REPLACED")) {
					// trạng thái ghi đè ứng dụng
					thisIntent.putExtra("currentState", 3);
				}

				// This is sent for every non-null action, so an action that matches no branch goes
				// out without the currentState extra.
				context.sendBroadcast(thisIntent);
			}
		}
	}
}
