/*
 * Builds HTTP GET URLs for a NAS on the local network and for a remote service, downloads the
 * responses through DownloadUtils and hands the text to JSON parsers to produce result objects.
 * Every method is static and keeps no state of its own. Most methods catch any exception and
 * return null, so callers must null-check. pingSongPlay and confirmFailKTVIdNasAndBox only send
 * requests, then log or discard the reply.
 */
package com.syvitro.beatx.hanetnas;

import android.content.Context;

import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.JsonParsingUtils;
import com.syvitro.beatx.object.GetNewestSongObject;
import com.syvitro.beatx.object.NasDBInformationObject;
import com.syvitro.beatx.object.NasSerialObject;
import com.syvitro.beatx.object.UpdateObject;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.DownloadUtils;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SyrevioNasNetUtils implements ISyrevioConstants {

	public static String TAG = "SyrevioNasNetUtils";


	/**
	 * Asks the NAS for songs changed since lastUpdateDate, one page at a time; with page 2 and
	 * sizePage 50 the query ends in &number=50&page=2&lastUpdate= followed by lastUpdateDate. Any
	 * exception, from the request or the parser, yields null.
	 */
	public static GetNewestSongObject getNewestDataFromNas(Context context, String ip, int port, long lastUpdateDate, int page, int sizePage) {
		try{
			String deviceId = ApplicationUtils.getSerialNumber();
			String uri = String.format("http://%1$s:%2$s", ip, port)+
					("/karaoke/song/listFromLastUpdate"
							+"?deviceId="+deviceId
							+"&number="+String.valueOf(sizePage)
							+"&page="+String.valueOf(page)
							+"&lastUpdate="+String.valueOf(lastUpdateDate));
			DBLog.e(TAG, "===>url getNewestDataFromNas = "+uri);
			return SyrevioNasJsonParsingUtils.parsingListSongObjectNas(context, DownloadUtils.download(uri));
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Sends one request per address in listIpNas, always to port 9999. The timestamp is in
	 * seconds, and the MD5 token over timestamp, salt and serial is computed once before the loop,
	 * so every NAS receives the same ts and token pair. Replies are only logged.
	 */
	public static void pingSongPlay(List<String> listIpNas, String songId, String type, String source) {
		String timeStamp = String.valueOf(System.currentTimeMillis()/1000);
		String token = StringUtils.getMD5(timeStamp+"YOUR_PING_SALT"+ApplicationUtils.getSerialNumber());
		String uri;
		for(String ip : listIpNas){
			uri = String.format("http://%1$s:9999/",  ip)
					+("get_song_play"
							+"?ts="+timeStamp
							+"&serial="+ ApplicationUtils.getSerialNumber()
							+"&token="+token
							+"&song_id="+songId
							+"&type="+type
							+"&source="+source);
			DBLog.e(TAG, "===========>link pingSongPlay = "+uri);
			DBLog.e(TAG, "===========>link pingSongPlay data = "+DownloadUtils.downloadString(uri));
		}
	}

	/**
	 * Fetches update information from a fixed remote address and parses it, returning null on any
	 * exception.
	 */
	public static UpdateObject getUpdateInfo(String keygenKTV, int port){
		try{
			String uri;
			uri = "https://api.vendor.example/pxo"+"/version_beatx/current";
			DBLog.d(TAG, "===========>link getUpdateInfo = "+uri);
			return JsonParsingUtils.parsingUpdateObject(DownloadUtils.downloadString(uri));
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Reads the NAS serial from /serial and returns the parsed data, or null if the request or the
	 * parsing throws.
	 */
	public static NasSerialObject.Data getNasId(String ipNas, int port){
		try{
			String uri = String.format("http://%1$s:%2$s", ipNas, port)
					+("/serial");
			DBLog.d(TAG, "===========>link getNasId = "+uri);
			return SyrevioNasJsonParsingUtils.parsingNasId(DownloadUtils.downloadString(uri));
		}catch (Exception e){
			return null;
		}
	}

	public static NasDBInformationObject getInformationDBInNas(String ipNas, int port) {
		try{
			String uri = String.format("http://%1$s:%2$s", ipNas, port)+
					("/data_nas/karaoke.json");
			DBLog.e(TAG, "===========>link getInformationDBInNas = "+uri);
			String jsonContent = DownloadUtils.downloadString(uri);
			return SyrevioNasJsonParsingUtils.parsingInformationDBInNas(jsonContent);
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Reports a failed ID check to the remote tracking endpoint and ignores the reply. A null
	 * mSendServer sends empty data, so the signature becomes the MD5 of the action, an underscore,
	 * an empty value, another underscore and the salt.
	 */
	public static void confirmFailKTVIdNasAndBox(String action, NasSerialObject.SendServer mSendServer){
		String data = mSendServer == null ? "" : mSendServer.toString();
		String sign = StringUtils.getMD5(action+"_"+data+"_"+"YOUR_SIGN_SALT");
		String uri = "https://api.vendor.example/pxo"
				+("/device/tracking"
				+"?action="+action
				+"&data="+data
				+"&sign="+sign);
		DBLog.e(TAG, "===========>link ConfirmFailKTVIdNasAndBox = "+uri);
		DownloadUtils.downloadString(uri);
	}

	/**
	 * Asks the NAS to import external songs and parses the returned list. There is no try/catch
	 * here, so any exception reaches the caller instead of becoming null.
	 */
	public static ArrayList importSongFromNas(String ipNas, int port, boolean isL4){
		String hostNas = String.format("http://%1$s:%2$s", ipNas, port);
		String pathImport = "/importExternalSong"+"?isL4="+isL4;
		String uri = hostNas+pathImport;
		DBLog.e(TAG, "===========>link importSongFromNas = "+uri);
		return JsonParsingUtils.parsingListCacheDownloadSongObjects(DownloadUtils.download(uri));
	}
}
