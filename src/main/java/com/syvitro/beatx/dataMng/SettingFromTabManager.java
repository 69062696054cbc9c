/*
 * Handles settings commands that a connected tablet app sends over a socket, and sends it back
 * results, warnings and device information. Incoming text goes through processSettingFromTab,
 * which parses a command number and an optional payload and hands them to processDetailSetting.
 * processDetailSetting branches to handlers that validate input, update SettingManager, renew the
 * hotspot, restart the app or open another activity. Replies go through the static sendDataToTab
 * family on the ClientConnectManager held in a static field, so every instance and static caller
 * shares the last connection passed to a constructor. The isLoading flag makes new commands be
 * ignored while a slow background job is running.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.DeleteActivity;
import com.syvitro.beatx.ImportMusicActivity;
import com.syvitro.beatx.KaraokeActivity;
import com.syvitro.beatx.R;
import com.syvitro.beatx.SplashActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.hanetnas.SyrevioNasManager;
import com.syvitro.beatx.object.DeleteObject;
import com.syvitro.beatx.object.WarrantyObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.beatx.webservice.SyrevioNetUtils;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.task.IDBCallback;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.Base64Utils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DateTimeUtils;
import com.syvitro.utils.DirectionUtils;
import com.syvitro.utils.StorageUtils;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Quản lý quá trình kết nối socket từ phía App Tab <br>
 */

public class SettingFromTabManager implements ISyrevioConstants {
	
	public static final String TAG = "SettingFromTabManager";
	
	/**
	 * Must be an activity for some branches, because those branches cast it to DBFragmentActivity
	 * or KaraokeActivity.
	 */
	public Context mContext;
	
	/**
	 * Static and overwritten by every constructor call, so the static senders always use the most
	 * recently constructed manager's connection.
	 */
	public static ClientConnectManager mConnectManager;
	
	/**
	 * Set before a background job or hotspot renewal starts and cleared when it finishes; while
	 * true, processDetailSetting drops every command.
	 */
	public boolean isLoading;
	
	public SettingFromTabManager(Context context, ClientConnectManager clientConn) {
		this.mContext = context;
		SettingFromTabManager.mConnectManager = clientConn;
	}
	
	/**
	 * Frames a reply as "command|payload" and sends it on channel 99; for example, command 2 with
	 * "true" sends "2|true". If there is no connection, nothing is sent and no error is raised.
	 */
	public static void sendDataToTab(int command, String dataSend) {
		if(SettingFromTabManager.mConnectManager != null && SettingFromTabManager.mConnectManager.isConnect()) {
			String send = String.valueOf(command) + "|" + dataSend;
			DBLog.d(TAG, "=========>sendDataToTab=" + send);
			SettingFromTabManager.mConnectManager.sendCommand(99, send);
		}
	}
	
	/**
	 * Base64-encodes the text before framing it, so line breaks in multi-line reports survive; if
	 * encoding throws, the reply is dropped silently.
	 */
	public static void sendDataToTabWithBase64(int command, String dataFrom) {
		try {
			String dataSend = Base64Utils.encode(dataFrom);
			DBLog.d(TAG, "=========>sendDataToTabWithBase64=" + dataSend + "==>command=" + command);
			sendDataToTab(command, dataSend);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds two lines, the app name and the formatted version, and returns them as a reply to
	 * command 45, although the request arrives as command 44.
	 */
	public static void processInformationSettingVersionBox(Context context) {
		try {
			// nội dung (phiên bản)gòm 2 dòng
			StringBuilder sb = new StringBuilder();
			sb.append(context.getString(R.string.app_name));
			sb.append("\n");
			// dòng thứ 2 : phiên bản
			String versionName = ApplicationUtils.getVersionName(context);
			sb.append(String.format(context.getString(R.string.format_version), versionName));
			String data = sb.toString();
			DBLog.d(TAG, "=========>processInformationSetting=" + data);
			sendDataToTabWithBase64(45, data);
		}catch (Exception e){
			// On failure, sends -2 on channel 60, the same channel that carries warning messages.
			mConnectManager.sendCommand(60,-2);
		}
	}
	
	/**
	 * Warnings bypass the "command|" framing and go Base64-encoded straight on channel 60.
	 */
	public final void sendWarningMsg(String message) {
		try{
			String dataSend = Base64Utils.encode(message);
			if(SettingFromTabManager.mConnectManager != null && SettingFromTabManager.mConnectManager.isConnect()) {
				SettingFromTabManager.mConnectManager.sendCommand(60, dataSend);
			}
		}catch (Exception e){
			
		}
	}
	
	/**
	 * Resolves a string resource in the stored context and sends it through the text overload.
	 */
	public final void sendWarningMsg(int stringId) {
		String message = mContext.getString(stringId);
		sendWarningMsg(message);
	}
	
	/**
	 * Receives the payload as null when the tablet sent a bare number, so each branch that reads
	 * the payload checks it first or relies on parseBoolean returning false for null.
	 */
	public final void processDetailSetting(int command, String dataFrom) {
		
		DBLog.d(TAG, "=========>isLoading=" + isLoading);
		// Drops the command entirely rather than queueing it while a capacity, warranty or hotspot
		// job is still running.
		if(isLoading) return;
		
		// The box-name branch is reachable only with a payload, because a bare "1" is routed to
		// sendTotalSetting before this method is called.
		if(command == 1) {
			DBLog.d(TAG, "=========>setting box name=" + dataFrom);
			processBoxName(dataFrom);
		}else if(command == 7) {
			DBLog.d(TAG, "=========>setting pass hot spot");
			processPassHotSpot(dataFrom);
		}else if(command == 20){
			// Stores the value without echoing it back and without the empty check used by the
			// other boolean branches.
			SettingManager.setScoreModeYoutube(Boolean.parseBoolean(dataFrom));
		}
		else if(command == 2) {
			DBLog.d(TAG, "=========>setting score=" + dataFrom);
			if(!StringUtils.isEmptyString(dataFrom)) {
				try {
					// parseBoolean accepts only "true" in any letter case; any other text, such as
					// "yes", is stored and echoed as false.
					boolean dataValue = Boolean.parseBoolean(dataFrom);
					SettingManager.setScoreEnable(mContext, dataValue);
					sendDataToTab(2, String.valueOf(dataValue));
				} catch (Exception e) {

				}
			}
		}else if(command == 3) {
			DBLog.d(TAG, "=========>setting auto next=" + dataFrom);
			if(!StringUtils.isEmptyString(dataFrom)) {
				try {
					boolean dataValue = Boolean.parseBoolean(dataFrom);
					SettingManager.setAutoNextSong(mContext, dataValue);
					sendDataToTab(3, String.valueOf(dataValue));
				} catch (Exception e) {

				}
			}
		} else if(command == 6) {
			// Set before the job is queued so that commands arriving while the disk statistics are
			// being gathered are ignored.
			isLoading = true;
			DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
				@Override
				public void run() {
					processInformationCapacity();
					isLoading = false;
				}
			});
		} else if(command == 5) {
			// Warranty lookup needs both network access and an activated box; either failure sends
			// a warning and leaves isLoading untouched.
			if(!ApplicationUtils.isOnline(mContext)) {
				sendWarningMsg(R.string.info_lose_internet);
				return;
			}
			if(!SettingManager.getBoxActive(mContext)) {
				sendWarningMsg(R.string.info_box_not_active);
				return;
			}
			isLoading = true;
			DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
				@Override
				public void run() {
					processInformationWarranty();
					isLoading = false;
				}
			});
		} else if(command == 4) {
			//xu ly flowsetting
			processInformationSetting();
			
		} else if(command == 8) {
			//thiết lập nas
			processSetNas(dataFrom);
		} else if(command == 9) {
			//thông tin đăng nhập tab có ghi ktv_id
			processInformationKTV(dataFrom);
			
		}else if(command == 10) {
			//điều khiển xóa bài hát trong phần mềm karaoke
			processDelete(dataFrom);
		}
		else if (command == 11) {
			if(!StringUtils.isEmptyString(dataFrom)) {
				try {
					boolean dataValue = Boolean.parseBoolean(dataFrom);
					SettingManager.setUseAssistantOffline(mContext, dataValue);
					sendDataToTab(11, String.valueOf(dataValue));
				} catch (Exception e) {

				}
			}
		}
		else if (command == 12) {
			if (StringUtils.isEmptyString(SettingManager.getKtvId(mContext))) {
				sendWarningMsg(R.string.message_not_enter_ktv_id);
			} else {
				// Import is allowed only when the activity reports NAS mode and a KTV id has been
				// entered; a non-empty payload with no active USB shows a local toast instead of
				// replying to the tablet.
				if(((DBFragmentActivity)mContext).isNasMode()) {
					if(!TextUtils.isEmpty(dataFrom)) {
						if(SettingManager.getActiveUsb(mContext)) {
							processImportSong(dataFrom);
						} else {
							showtoast(mContext.getString(R.string.import_song_data_not_found));
						}
					}
				}
			}
		} else if (command == 13) {
			// Unlike commands 2, 3 and 11, there is no empty check here, so a bare "13" disables
			// L4 because parseBoolean(null) is false.
			boolean enableL4 = Boolean.parseBoolean(dataFrom);
			SettingManager.setEnableL4(mContext, enableL4);//save vao shared
			// set state l4 in libnas
			SyrevioNasManager.updateState(mContext, enableL4);
			//set enable l4 or disable
			DBLog.d("IsEnableL4", String.valueOf(enableL4));
			//response to Tab
			sendDataToTab(13, String.valueOf(enableL4));
			
		} else if (command == 17) {
			// Commands 17 and 18 store their search toggles and echo the parsed value, so the
			// tablet sees what was actually saved.
			boolean enableYoutube = Boolean.parseBoolean(dataFrom);
			DBLog.d("search youtube", String.valueOf(enableYoutube));
			SettingManager.setEnableSearhOnline(mContext, enableYoutube);
			sendDataToTab(17, String.valueOf(enableYoutube));
		} else if (command == 18) {
			boolean enableAudius = Boolean.parseBoolean(dataFrom);
			DBLog.d("search sound clound", String.valueOf(enableAudius));
			SettingManager.setEnableSearhOnlineSoundClound(mContext, enableAudius);
			sendDataToTab(18, String.valueOf(enableAudius));
		} else if (command == 14) {
			// Command 14 resets stored state, while command 9 only verifies the id; both take the
			// same "ktvId,code" payload.
			checkInformationKTV(dataFrom);
		} else if (command == 44) {
			processInformationSettingVersionBox(mContext);
		}
	}
	
	/**
	 * Splits "id,code" on runs of commas, so "A,,B" gives id "A" and code "B". It resets state
	 * only if the id matches the stored one, and the code is never used here.
	 */
	public final void checkInformationKTV(String dataFrom) {
		try {
			
			if (!StringUtils.isEmptyString(dataFrom)) {
				// tách chuỗi
				final String[] data = dataFrom.split("\\,+");
				String ktvId = null;
				String checkCode = null;
				if (data != null) {
					int length = data.length;
					ktvId = length >= 1 ? data[0] : null;
					checkCode = length >= 2 ? data[1] : null;
				}
				
				String currentKTVId = SettingManager.getKtvId(mContext);
				// With no stored id, a warning is sent even when the incoming id is present.
				if (StringUtils.isEmptyString(currentKTVId)) {
					sendWarningMsg(R.string.message_not_enter_ktv_id);
				} else if (currentKTVId.equals(ktvId)) {
					String dataDir = SyrevioFileManager.getDatasDir(mContext);
					String tempDir = SyrevioFileManager.getTempDownloadDir(mContext);
					
					// Which files are deleted depends on the NAS setting: NAS mode removes only
					// its own options file, while other modes remove the options, events and
					// downloads files.
					if (SettingManager.getEnableNas(mContext)) {
						// chế độ nas: xóa file nas_options.dat
						if (!StringUtils.isEmptyString(dataDir)) {
							File parentDir = new File(dataDir);
							File nasOptionFile = new File(parentDir, "nas_options.dat");
							if (nasOptionFile.exists() && nasOptionFile.isFile()) {
								nasOptionFile.delete();
							}
						}
					} else {
						if (!StringUtils.isEmptyString(dataDir)) {
							File parentDir = new File(dataDir);
							File optionFile = new File(parentDir, "options.dat");
							if (optionFile.exists() && optionFile.isFile()) {
								optionFile.delete();
							}
							File fileEvent = new File(parentDir, "file_events.dat");
							if (fileEvent.exists() && fileEvent.isFile()) {
								fileEvent.delete();
							}
						}
						if (!StringUtils.isEmptyString(tempDir)) {
							File parentDir = new File(tempDir);
							File downloadFile = new File(parentDir, "downloads.dat");
							if (downloadFile.exists() && downloadFile.isFile()) {
								downloadFile.delete();
							}
							
						}
					}
					// The toast is shown on the box, not sent to the tablet, and appears even if
					// no file existed or a delete failed.
					showtoast(mContext.getString(R.string.the_system_has_reset));
				} else {
					sendWarningMsg(R.string.message_fail_ktv_id);
				}
				
			}
			
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Enlarges the text to 1.35 times normal size and centres the toast on screen.
	 */
	public final void showtoast(String message) {
		SpannableStringBuilder biggerText = new SpannableStringBuilder(message);
		biggerText.setSpan(new RelativeSizeSpan(1.35f), 0, message.length(), 0);
		Toast toast = Toast.makeText(mContext, biggerText, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * xu ly thay doi box name
	 */
	
	public final void processBoxName(final String boxNameNew) {
		try {
			
			// Empty or unchanged names return quietly; only rule violations send a warning back.
			if(StringUtils.isEmptyString(boxNameNew)) return;
			
			String currentName = SettingManager.getBoxName(mContext);
			if(currentName != null && currentName.equals(boxNameNew)) {
				return;
			}
			
			if(StringUtils.isContainsSpaceCharacter(boxNameNew)) {
				//chứa khoảng trắng
				sendWarningMsg(R.string.info_device_name_space);
				return;
			}
			
			if(StringUtils.isContainsSpecialCharacter(boxNameNew)) {
				//chứa ký tự đặc biệt
				sendWarningMsg(R.string.info_device_name_special);
				return;
			}
			
			// Minimum of five characters: "abcd" is rejected with the limit put into the message,
			// while "abcde" proceeds.
			final int length = 5;
			if(boxNameNew.length() < length) {
				sendWarningMsg(String.format(mContext.getString(R.string.format_device_name_too_short), String.valueOf(length)));
				return;
			}
			
			// Set before the possible background renewal; the callback clears it and saves the
			// name only after the hotspot call returns.
			isLoading = true;
			// Type 104 tells startOnOffHotspot that the new value is the box name and that it
			// should keep the stored password.
			startOnOffHotspot(boxNameNew, 104, new IDBCallback() {
				@Override
				public void onAction() {
					isLoading = false;
					SettingManager.setBoxName(mContext, boxNameNew);
				}
			});
		} catch (Exception e) {
		
		}
	}
	
	/**
	 * xủ lý đổi pass hotspot
	 */
	public final void processPassHotSpot(final String oldData) {
		try {
			if(StringUtils.isEmptyString(oldData)) return;
			
			String currentPassHotspot = SettingManager.getPassHotspot(mContext);
			if(currentPassHotspot != null && currentPassHotspot.equals(oldData)) {
				return;
			}
			
			// Passwords shorter than eight characters are rejected; an eight-character value goes
			// on to renewal.
			final int length = 8;
			if(oldData.length() < length) {
				sendWarningMsg(R.string.info_password_too_short);
				return;
			}
			
			isLoading = true;
			// Type 103 makes the new value the hotspot password while keeping the stored box name.
			startOnOffHotspot(oldData, 103, new IDBCallback() {
				@Override
				public void onAction() {
					isLoading = false;
					SettingManager.setPassHotspot(mContext, oldData);
				}
			});
		} catch (Exception e) {
		
		}
	}
	
	/**
	 * bật tắt wifi hotspot
	 */
	public final void startOnOffHotspot(final String newData, final int type, final IDBCallback callback) {
		// With the hotspot disabled, the callback runs at once on the caller's thread, so the
		// setting is saved without any renewal.
		if(SettingManager.getEnableHotSpot(mContext)) {
			//bật tắt wifi hotspot
			DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
				@Override
				public void run() {
					String passHotspot = null;
					String boxName = null;
					// Combines the new value with the stored other half, so the hotspot is always
					// rebuilt with both a name and a password.
					if(type == 103) {
						passHotspot = newData;
						boxName = SettingManager.getBoxName(mContext);
					}else if(type == 104) {
						passHotspot = SettingManager.getPassHotspot(mContext);
						boxName = newData;
					}
					// tạo lại hotspot
					HotspotManager.getInstance().tryToRenewHotspot(mContext, passHotspot, boxName);
					//gọi hàm call back
					if(callback != null) {
						// The callback runs on the background thread after renewal, which is why
						// saving the setting and clearing isLoading happen there.
						callback.onAction();
					}
				}
			});
			
		} else {
			if(callback != null) {
				callback.onAction();
			}
		}
	}
	
	/**
	 * Runs on a background thread because it makes a network call keyed by the device serial
	 * number; every outcome replies on command 5.
	 */
	public final void processInformationWarranty() {
		WarrantyObject warrantyObj = SyrevioNetUtils.getWarrantyInfo(mContext, ApplicationUtils.getSerialNumber());
		// A null result and a failed result with no message both fall back to the generic
		// server-error text.
		if (warrantyObj == null) {
			sendDataToTabWithBase64(5,  mContext.getString(R.string.info_server_error));
			return;
		}
		if(!warrantyObj.isResultOk()) {
			String message = warrantyObj.getMessage();
			
			if (StringUtils.isEmptyString(message)) {
				message = mContext.getString(R.string.info_server_error);
			}
			sendDataToTabWithBase64( 5, message);
			return;
		}
		
		
		StringBuilder sb = new StringBuilder();
		// dòng 1: Mã máy
		sb.append(mContext.getString(R.string.title_box_id) + ApplicationUtils.getSerialNumber());
		sb.append("\n");
		
		// dòng 2: Ngày dự kiến
		Date date = DateTimeUtils.getDateFromString(warrantyObj.getExpiredDate(), "yyyy-MM-dd hh:mm:ss");
		// The expiry timestamp is parsed in one format and shown as date only; if parsing fails,
		// that line is left out rather than shown empty.
		if (date != null) {
			sb.append(mContext.getString(R.string.title_estimated_time) + DateTimeUtils.convertDateToString(date, "yyyy-MM-dd"));
			sb.append("\n");
		}
		
		// dòng 3 : số điện thoại
		sb.append(mContext.getString(R.string.title_activated_phone) + warrantyObj.getActivePhone());
		sb.append("\n");
		
		String data = sb.toString();
		DBLog.d(TAG, "=========>processInformationActivated=" + data);
		sendDataToTabWithBase64(5, data);
	}
	
	/**
	 * Reports up to two blocks, the configured main directory and the device data directory, each
	 * with total, available and used sizes; a block is skipped when its path is empty or missing.
	 */
	public final void processInformationCapacity() {
		try{
			StringBuilder sb = new StringBuilder();
			long total = 0;
			long available = 0;
			long used = 0;
			String mainDirectory = SettingManager.getMainDirectory(mContext);
			
			if(!StringUtils.isEmptyString(mainDirectory)) {
				File mainFile = new File(mainDirectory);
				if(mainFile.exists()) {
					sb.append(mContext.getString(R.string.title_hdd_storage));
					sb.append("\n");
					
					total = StorageUtils.getSizeStorage(mainDirectory);
					sb.append(String.format(mContext.getString(R.string.format_storage_total), StorageUtils.bytesToHuman(total)));
					sb.append("\n");
					
					available = StorageUtils.getAvailableStorage(mainDirectory);
					sb.append(String.format(mContext.getString(R.string.format_storage_available), StorageUtils.bytesToHuman(available)));
					sb.append("\n");
					
					// Used space is derived, not measured: for example, a total of 100 GB with 40
					// GB available is reported as 60 GB used.
					used = total - available;
					sb.append(String.format(mContext.getString(R.string.format_storage_used), StorageUtils.bytesToHuman(used)));
					sb.append("\n");
				}
			}
			
			
			// The totals are reused from the first block but reassigned before they are read, so
			// the figures do not mix.
			String rootDir = Environment.getDataDirectory().getAbsolutePath();
			if(!StringUtils.isEmptyString(rootDir)) {
				File rootFile = new File(rootDir);
				if(rootFile.exists()) {
					sb.append(mContext.getString(R.string.title_internal_memory_storage));
					sb.append("\n");
					
					total = StorageUtils.getSizeStorage(rootDir);
					sb.append(String.format(mContext.getString(R.string.format_storage_total), StorageUtils.bytesToHuman(total)));
					sb.append("\n");
					
					available = StorageUtils.getAvailableStorage(rootDir);
					sb.append(String.format(mContext.getString(R.string.format_storage_available), StorageUtils.bytesToHuman(available)));
					sb.append("\n");
					
					used = total - available;
					sb.append(String.format(mContext.getString(R.string.format_storage_used), StorageUtils.bytesToHuman(used)));
					sb.append("\n");
				}
			}
			
			
			
			String data = sb.toString();
			DBLog.d(TAG, "=========>processInformationCapacity=" + data);
			sendDataToTabWithBase64(6, data);
		}catch (Exception e){
			// Any exception during the scan sends -2 on channel 60 instead of a partial report.
			mConnectManager.sendCommand(60,-2);
		}
	}
	
	/**
	 * Builds six fixed lines of app information from string resources and constants and sends them
	 * as the reply to command 4.
	 */
	public final void processInformationSetting() {
		try{
			StringBuilder sb = new StringBuilder();
			//dòng 1:app_name
			sb.append(mContext.getString(R.string.app_name));
			sb.append("\n");
			//dòng 2: phiên bản
			String versionName = ApplicationUtils.getVersionName(mContext);
			sb.append(String.format(mContext.getString(R.string.format_version), versionName));
			sb.append("\n");
			//dòng 3: ngày phát hành
			String date = "11/11/2019";
			sb.append(String.format(mContext.getString(R.string.format_date_publish), date));
			sb.append("\n");
			//dòng 4: quyền lợi
			sb.append(mContext.getString(R.string.info_support));
			sb.append("\n");
			//dòng 5: hotline
			sb.append(mContext.getString(R.string.title_hotline) + " (+84)00 000 001 && (+84)00 000 002");
			sb.append("\n");
			//dòng 6: website
			sb.append(mContext.getString(R.string.title_website) + " http://karaoke-vendor.example/");
			
			String data = sb.toString();
			DBLog.d(TAG, "=========>processInformationSetting=" + data);
			sendDataToTabWithBase64(4, data);
		}catch (Exception e){
			mConnectManager.sendCommand(60,-2);
		}
	}
	
	/**
	 * xử lý setting từ tab bắn qua<br>
	 * cú pháp tab bắn qua <command>|<thông tin gửi đi><br>
	 * thông tin gửi đi: là nội dung gửi đi<br>
	 */
	public synchronized void processSettingFromTab(String dataEncode) {
		// Synchronized so that only one incoming message is parsed and dispatched at a time on
		// this instance.
		DBLog.e(TAG, "processSettingFromTab: data = " + dataEncode);
		// nếu chưa kết nối tới TAB thì ko làm gì cả
		if(SettingFromTabManager.mConnectManager == null || !SettingFromTabManager.mConnectManager.isConnect()) {
			return;
		}
		
		// A purely numeric message is a command with no payload: "1" asks for the full settings
		// snapshot, and any other number is dispatched with a null payload.
		if(StringUtils.isNumber(dataEncode)) {
			int commond = Integer.parseInt(dataEncode);
			if(commond == 1) {
				sendTotalSetting();
				return;
			}else {
				processDetailSetting(commond, null);
				return;
			}
		}
		
		// Splits on runs of '|', so "7||secret" gives "7" and "secret"; only the first payload
		// segment is used, and "7|ab|cd" passes just "ab".
		final String[] data = dataEncode.split("\\|+");
		// Messages with no payload or a non-numeric command are dropped without any reply.
		if(data == null || data.length < 2 || !StringUtils.isNumber(data[0])) {
			return;
		}
		int command = Integer.parseInt(data[0]);
		processDetailSetting(command, data[1]);
	}
	
	/**
	 * gửi tất các các setting hiện có
	 */
	public final void sendTotalSetting() {
		try{
			// Collects the current toggles and the box name into one JSON object so the tablet can
			// refresh all of its settings with a single message.
			JSONObject jobj = new JSONObject();
			jobj.put("box_name", SettingManager.getBoxName(mContext));
			jobj.put("score", SettingManager.getScoreEnable(mContext));
			jobj.put("upnext", SettingManager.getAutoNextSong(mContext));
			jobj.put("use_nas", SettingManager.getEnableNas(mContext));
			jobj.put("use_assistant", SettingManager.getUseAssistantOffline(mContext));
			jobj.put("enable_l4", SettingManager.isEnableL4(mContext));
			String dataEncode = Base64Utils.encode(jobj.toString());
			
			DBLog.d(TAG, "=======>sendTotalSetting=" + jobj.toString() + "===>data=" + dataEncode);
			
			// Sent on channel 99 as bare Base64 with no "command|" prefix, unlike the replies
			// built by sendDataToTab.
			mConnectManager.sendCommand(99, dataEncode);
		}catch (Exception e){
			mConnectManager.sendCommand(60,-2);
		}
	}
	
	/**
	 * xử lý bật/tắt nasdisk rồi khởi động lại app
	 */
	public final void processSetNas(String dataFrom) {
		try {
			if (StringUtils.isEmptyString(dataFrom)) {
				return;
			}
			// Only a change matters; sending the current value again neither restarts the app nor
			// sends a reply.
			boolean newValue = Boolean.parseBoolean(dataFrom);
			boolean currentValue = SettingManager.getEnableNas(mContext);
			if (newValue == currentValue) {
				return;
			}
			// The NAS address is derived from the box's own IPv4 address with the last octet set
			// to 250, and it is cleared when NAS is turned off.
			SettingManager.setEnableNas(mContext, newValue);
			//xử ip nas luôn
			if (newValue) {
				// nếu bật nas thì sẽ set ip là x.x.x.250 cùng mạng
				String ipaddress = getNasIpAddress(250);
				SettingManager.setIPNas(mContext, ipaddress);
			}
			else {
				//nếu tắt nas thì sẽ set ip nas là rỗng
				SettingManager.setIPNas(mContext, "");
			}
			// The reply is sent before the restart, because the restart ends this process and its
			// socket.
			sendDataToTab(8, String.valueOf(newValue));

			//restart lại app
			ApplicationUtils.triggerRebirth(mContext, SplashActivity.class);
		} catch (Exception e) {

		}
	}

	public static String getNasIpAddress() {
		return getNasIpAddress(250);
	}

	/**
	 * Replaces the last octet of the current IPv4 address, so a.b.c.d becomes a.b.c.250 when the
	 * argument is 250; any lookup failure or non-four-part address returns an empty string.
	 */
	public static String getNasIpAddress(int cuoi) {
		try {

			String ipaddress = ApplicationUtils.getIPv4Address();
			if (!TextUtils.isEmpty(ipaddress)) {
				// kiểm tra xem có bao nhiêu dấu ở trong chuỗi
				String[] addreses = ipaddress.split("\\.+");
				// The split uses runs of dots, so only a well-formed dotted quad gives exactly
				// four parts.
				if (addreses != null && addreses.length == 4) {
					String address = addreses[0] + "." + addreses[1] + "." + addreses[2] + "." + cuoi;
					return address;
				}
			}
		}catch (Exception e){

		}

		return "";
	}

	/**
	 * Verifies the tablet's id against the stored one and, on a match, echoes the check code
	 * framed as "9|code".
	 */
	public final void processInformationKTV(String dataFrom) {
		try{
			if(StringUtils.isEmptyString(dataFrom)) return;
			
			//tách chuỗi
			final String[] data = dataFrom.split("\\,+");
			String ktvId = null;
			String checkCode = null;
			if(data != null) {
				int length = data.length;
				ktvId = length >= 1 ? data[0] : null;
				checkCode = length >= 2 ? data[1] : null;
			}
			
			String currentKTVId = SettingManager.getKtvId(mContext);
			if(StringUtils.isEmptyString(currentKTVId)) {
				sendWarningMsg(R.string.message_not_enter_ktv_id);
			}else if(currentKTVId.equals(ktvId)) {
				// The check code can be null when the payload has no comma, in which case the text
				// "null" is sent.
				mConnectManager.sendCommand(99, "9|" + checkCode);
			}else {
				sendWarningMsg(R.string.message_fail_ktv_id);
			}
		}catch (Exception e){
		
		}
	}
	
	public final void processDelete(String dataFrom) {
		try{
			if(StringUtils.isEmptyString(dataFrom)) return;
			
			if(StringUtils.isEmptyString(dataFrom)) return;
			// The payload is compressed JSON for a list of DeleteObject; if decompression gives an
			// empty result, nothing happens.
			String json = StringUtils.decompress(dataFrom);
			if(StringUtils.isEmptyString(json)) return;
			
			Gson gson = new Gson();
			// TypeToken keeps the generic element type so Gson builds DeleteObject items rather
			// than generic maps.
			Type type = new TypeToken<ArrayList<DeleteObject>>(){}.getType();
			ArrayList<DeleteObject> deleteObjects = gson.fromJson(json, type);
			
			if(deleteObjects == null || deleteObjects.size() <= 0){
				return;
			}
			//chuyển qua màn hình xóa bài hát
			Intent intent = new Intent(mContext, DeleteActivity.class);
			// The list is passed as an extra, so DeleteObject must be serializable to fit in the
			// intent.
			intent.putExtra("list_data_delete", deleteObjects);
			// The context is cast to KaraokeActivity, and a failed cast is swallowed by the catch.
			DirectionUtils.changeActivity((KaraokeActivity)mContext, 0, 0, true, intent);
		}catch (Exception e){
		}
	}
	
	public final void processImportSong(String dataFrom) {
		// Only a numeric payload opens the import screen, and the number is passed on unchanged as
		// the import type.
		if(StringUtils.isNumber(dataFrom)) {
			Integer type = Integer.parseInt(dataFrom);

			//chuyển qua màn hình nhập bài hát
			Intent intent = new Intent(mContext, ImportMusicActivity.class);
			intent.putExtra("type_import_song", type);
			DirectionUtils.changeActivity((KaraokeActivity)mContext, 0, 0, true, intent);
		}
	}
}
