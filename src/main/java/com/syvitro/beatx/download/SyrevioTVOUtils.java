/*
 * Copies a bundled asset file into a directory and moves a file between directories, both as
 * static helpers that report success as a boolean instead of throwing.
 */
package com.syvitro.beatx.download;

import android.content.Context;
import android.content.res.AssetManager;

import com.syvitro.utils.DBLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SyrevioTVOUtils {
	public final static String TAG = SyrevioTVOUtils.class.getSimpleName();

	/**
	 * 
	 * @param mContext Context
	 * @param fileName Asset file name
	 * @param toFileName Name of the copied file
	 * @param destFilePath Path save
	 */
	public static boolean copyFileAssetsToSdCard(Context mContext, String fileName, String toFileName, String destFilePath) {

		try {
			AssetManager am = mContext.getAssets();

			File file = new File(destFilePath, toFileName);
			DBLog.d(TAG,"=========>copyFileAssetsToSdCard="+file.getAbsolutePath());
			OutputStream myOutput = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length;
			InputStream myInput = am.open(fileName);

			// Copies in 1024-byte chunks until read returns -1, writing only the bytes read in
			// each pass, so a last partial chunk of 300 bytes writes exactly 300.
			while ((length = myInput.read(buffer)) != -1) {
				myOutput.write(buffer, 0, length);
			}

			myInput.close();
			myOutput.close();
			return true;
		} catch (IOException ex) {
			// Any IOException from creating, opening, reading or writing ends the copy with false.
			return false;
		}
	}

	public static boolean moveFile(String fromPath, String toPath, String fileName) {
		File file = new File(fromPath, fileName);
		// A missing source or a directory returns false without trying to move.
		if (file.exists() && file.isFile()) {
			try {
				File dir = new File(toPath);
				// Creates the target directory and any missing parents before the rename.
				if (dir.exists()==false) {
					dir.mkdirs();
				}
				// renameTo reports failure as false rather than throwing.
				return file.renameTo(new File(toPath, fileName));
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
}
