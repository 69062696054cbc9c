/*
 * Maps out the app's storage layout under the main directory from SettingManager, finds the
 * external drive that holds the karaoke database, checks downloaded song files by MD5 and lists
 * browsable media files. Most directory getters create any missing folders with mkdirs and return
 * the absolute path, or null when the main directory is empty or an exception is caught. Download
 * checks look first in song_datas/temp_download, move a verified file into auto_sync/song_datas,
 * and otherwise accept a copy already there. Drive discovery scans the configured root directory
 * one or two levels deep and takes the first child holding datas/karaoke.cblite, unless NAS is
 * enabled. The database helpers hash karaoke.cblite and karaoke_download.cblite under datas to
 * build sync strings and zip-sync codes.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.download.SyrevioTVOUtils;
import com.syvitro.beatx.hanetnas.ISyrevioNasConstants;
import com.syvitro.beatx.object.FileObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.ApplicationUtils;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.IOUtils;
import com.syvitro.utils.StorageUtils;
import com.syvitro.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Has only static members and is abstract, so callers use it without creating an instance.
 */
public abstract class SyrevioFileManager implements ISyrevioConstants
{
	public static final String TAG = "SyrevioFileManager";

	/**
	 * Picks a random .avi or .mp4 from the main directory's randoms folder, or from its genre
	 * subfolder when that exists; returns null when there are no candidates or on any exception.
	 */
	public static String getRandomVideoPath(Context context, SongObject object)
	{
		try
		{
			String mainDirectory = SettingManager.getMainDirectory(context);
			String randomsDir = mainDirectory + "/randoms";
			String genreId = object.getGenreId();
			DBLog.d(TAG, "=================>genreFolder=" + genreId);
			if (!StringUtils.isEmptyString(genreId))
			{
				// Removes each "28," token, so a genre id of "28,5" becomes "5"; a lone "28" has
				// no trailing comma and stays unchanged.
				if (genreId.contains(String.valueOf(28)))
					genreId = genreId.replace(String.valueOf(28) + ",", "").trim();
				// A "-1" genre keeps the search in the base randoms folder.
				if (!genreId.equalsIgnoreCase("-1"))
				{
					File dir = new File(randomsDir + "/" + genreId);
					// If the genre subfolder is missing, the base randoms folder is used instead
					// of failing.
					if (dir.exists() && dir.isDirectory())
					{
						randomsDir += "/" + genreId;
					}
				}
			}
			File randomsFolder = new File(randomsDir);
			if (randomsFolder.exists() && randomsFolder.isDirectory())
			{
				File[] allChild = randomsFolder.listFiles();
				ArrayList<File> childrenFiles = new ArrayList<File>();
				// A null listing throws here and ends in the catch, which returns null.
				for (File child : allChild)
				{
					if (child.isFile())
					{
						String childPath = child.getAbsolutePath();
						// Only these four exact extension spellings count, so "clip.Mp4" is
						// skipped.
						if (childPath.endsWith(".avi") || childPath.endsWith(".AVI") || childPath.endsWith(".mp4") || childPath.endsWith(".MP4"))
						{
							childrenFiles.add(child);
						}
					}
				}
				DBLog.d(TAG, "=================>childrenFiles=" + childrenFiles.size());
				if (childrenFiles.size() > 0)
				{
					Random random = new Random();
					int max = childrenFiles.size();
					int min = 0;
					// With min at 0 the index falls in [0, size); three candidates give index 0, 1
					// or 2.
					int index = min + random.nextInt(max - min);
					return childrenFiles.get(index).getAbsolutePath();
				}
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Returns mainDir/auto_sync, creating it when it is absent or is a plain file path.
	 */
	public static String getFolderAutoSync(Context context)
	{
		try
		{
			String mainDirectory = SettingManager.getMainDirectory(context);
			if (!StringUtils.isEmptyString(mainDirectory))
			{
				File fileDownload = new File(mainDirectory, "auto_sync");
				if (!fileDownload.exists() || !fileDownload.isDirectory())
					fileDownload.mkdirs();
				return fileDownload.getAbsolutePath();
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Builds auto_sync/song_datas on top of getFolderAutoSync, the folder where verified downloads
	 * end up.
	 */
	public static String getFolderAutoSyncSongData(Context context)
	{
		try
		{
			String autoSyncFolder = getFolderAutoSync(context);
			if (!StringUtils.isEmptyString(autoSyncFolder))
			{
				File file = new File(autoSyncFolder, "song_datas");
				if (!file.exists() || !file.isDirectory())
					file.mkdirs();
				return file.getAbsolutePath();
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Builds a URL on the NAS file port with no existence check; for genre "28,5" it ends in
	 * "/randoms/5/randoms.mp4", while an empty or "-1" genre leaves a folder URL ending in
	 * "/randoms/".
	 */
	public static String getRandomVideoViaNas(String nasIP, SongObject object)
	{
		try
		{
			String res = String.format("http://%1$s:%2$s/%3$s/%4$s", nasIP, ISyrevioNasConstants.NAS_PORT_FILE, "randoms", "");
			String genreId = object.getGenreId();
			if (!StringUtils.isEmptyString(genreId))
			{
				if (genreId.contains(String.valueOf(28)))
					genreId = genreId.replace(String.valueOf(28) + ",", "").trim();
				if (!genreId.equalsIgnoreCase("-1"))
				{
					res += (genreId + "/");
					res += "randoms.mp4";
				}
			}
			return res;
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Returns mainDir/song_datas/import, creating both levels as needed.
	 */
	public static String getImportRootDir(Context context)
	{
		try
		{
			String mainDir = SettingManager.getMainDirectory(context);
			if (!StringUtils.isEmptyString(mainDir))
			{
				File f = new File(mainDir, "song_datas");
				if (!f.exists())
					f.mkdirs();
				File fileImport = new File(f, "import");
				if (!fileImport.exists())
					fileImport.mkdirs();
				return fileImport.getAbsolutePath();
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Returns an import subfolder chosen by group type: 112 gives audio, 113 video, 105 midi.
	 */
	public static String getImportDir(Context context, int groupType)
	{
		try
		{
			String rootFolderImport = getImportRootDir(context);
			if (!StringUtils.isEmptyString(rootFolderImport))
			{
				File f = new File(rootFolderImport);
				if (!f.exists())
					f.mkdirs();
				// Any other group type falls back to the audio folder.
				File fileType = new File(f, "audio");
				if (groupType == 112)
					fileType = new File(f, "audio");
				else if (groupType == 113)
					fileType = new File(f, "video");
				else if (groupType == 105)
					fileType = new File(f, "midi");
				if (!fileType.exists())
					fileType.mkdirs();
				return fileType.getAbsolutePath();
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Returns mainDir/song_images, where getImagePathOfVideo writes its thumbnails.
	 */
	public static String getSongImgDir(Context context)
	{
		try
		{
			String mainDir = SettingManager.getMainDirectory(context);
			if (!StringUtils.isEmptyString(mainDir))
			{
				File fileImage = new File(mainDir, "song_images");
				if (!fileImage.exists())
					fileImage.mkdirs();
				return fileImage.getAbsolutePath();
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * True only when song_datas/basic/temp2_new holds the song's download file with a matching
	 * MD5.
	 */
	public static boolean isFileDownloadedOnOldDb(Context context, SongObject object)
	{
		try
		{
			String rootFolder = getBasicDir(context);
			String md5Existing = object.getMd5();
			String fileDownload = object.getFileDownload();
			// A null basic directory makes this constructor throw, so the catch returns false.
			File fileTemp2 = new File(rootFolder);
			if (!StringUtils.isEmptyString(rootFolder))
			{
				String pathTemp2 = getPath(fileTemp2, "temp2_new", fileDownload);
				if (isCorrectMd5(pathTemp2, md5Existing))
					return true;
			}
		} catch (Exception e)
		{
		}
		return false;
	}

	/**
	 * Hashes the file and compares the result with the expected value, ignoring case; a missing
	 * file, an empty hash or a null expected value gives false.
	 */
	public static boolean isCorrectMd5(String path, String md5Expected)
	{
		if (!StringUtils.isEmptyString(path))
		{
			File file = new File(path);
			if (file.exists() && file.isFile())
			{
				String md5Calculate = ApplicationUtils.calculateHashMd5(file.getAbsolutePath());
				if (!StringUtils.isEmptyString(md5Calculate) && md5Calculate.equalsIgnoreCase(md5Expected))
					return true;
			}
		}
		return false;
	}

	/**
	 * Like isFileDownloadedOnOldDb, but only checks that the file exists in temp2_new and returns
	 * its path without any hash check.
	 */
	public static String getFileOldDownloaded(Context context, SongObject object)
	{
		try
		{
			String rootFolder = getBasicDir(context);
			String fileDownload = object.getFileDownload();
			File fileTemp2 = new File(rootFolder);
			if (!StringUtils.isEmptyString(rootFolder))
			{
				String pathTemp2 = getPath(fileTemp2, "temp2_new", fileDownload);
				if (!StringUtils.isEmptyString(pathTemp2)) return pathTemp2;
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Verifies a song's download: a temp_download file whose MD5 matches is moved into
	 * auto_sync/song_datas, and the move result is returned; otherwise an already moved copy is
	 * checked by MD5.
	 */
	public static boolean isFileDownloaded(Context context, SongObject object)
	{
		try
		{
			String tempDownload = getTempDownloadDir(context);
			String copyFolder = getFolderAutoSyncSongData(context);
			String md5Existing = object.getMd5();
			String fileDownload = object.getFileDownload();
			// Any null folder, MD5 or file name makes the result false.
			if (copyFolder != null && tempDownload != null && md5Existing != null && fileDownload != null)
			{
				String fileDownloadOld = object.getSongFileData();
				// The stored song file name must equal the download name, ignoring case; a null
				// stored name also gives false.
				if (!(fileDownloadOld != null && fileDownload.equalsIgnoreCase(fileDownloadOld)))
					return false;

				String fileDownloadPath = null;

				File file = new File(tempDownload, fileDownload);
				if (file.exists() && file.isFile())
				{
					fileDownloadPath = file.getAbsolutePath();
				}
				if (fileDownloadPath != null)
				{
					String md5Download = ApplicationUtils.calculateHashMd5(fileDownloadPath);
					if (md5Download != null && md5Download.equalsIgnoreCase(md5Existing))
					{
						// The move result becomes the answer, so a failed move reports not
						// downloaded even though the hash matched.
						return SyrevioTVOUtils.moveFile(tempDownload, copyFolder, fileDownload);
					} else
					{
						// A hash mismatch deletes the temp file, so the next call goes to the
						// copy-folder branch.
						file.delete();
						return false;
					}
				} else
				{
					// With no temp file, the copy in auto_sync/song_datas is accepted only if its
					// hash matches.
					File copyFileCheck = new File(copyFolder, fileDownload);
					if (copyFileCheck.exists() && copyFileCheck.isFile())
						fileDownloadPath = copyFileCheck.getAbsolutePath();
					if (fileDownloadPath != null)
					{
						String md5Download = ApplicationUtils.calculateHashMd5(fileDownloadPath);
						DBLog.d(TAG, "file has copied to temp2 with md5Download=" + md5Download + "==>md5=" + md5Existing);
						if (md5Download != null && md5Download.equalsIgnoreCase(md5Existing))
							return true;
					}
				}
			}
		} catch (Exception e)
		{
		}
		return false;
	}

	/**
	 * Returns mainDir/datas, the folder holding the .cblite databases; this getter and the ones
	 * below have no catch.
	 */
	public static String getDatasDir(Context context)
	{
		String mainDir = SettingManager.getMainDirectory(context);
		if (!StringUtils.isEmptyString(mainDir))
		{
			File f = new File(mainDir, "datas");
			if (!f.exists())
				f.mkdirs();
			return f.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Returns song_datas/temp_download, the staging folder isFileDownloaded checks first.
	 */
	public static String getTempDownloadDir(Context context)
	{
		String mainDir = SettingManager.getMainDirectory(context);
		if (!StringUtils.isEmptyString(mainDir))
		{
			File f = new File(mainDir, "song_datas");
			if (!f.exists())
				f.mkdirs();
			File fileTemp = new File(f, "temp_download");
			if (!fileTemp.exists())
				fileTemp.mkdirs();
			return fileTemp.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Returns song_datas/temp_download_2, created on demand like its sibling.
	 */
	public static String getTempDownload2Dir(Context context)
	{
		String mainDir = SettingManager.getMainDirectory(context);
		if (!StringUtils.isEmptyString(mainDir))
		{
			File f = new File(mainDir, "song_datas");
			if (!f.exists())
				f.mkdirs();
			File fileTemp2 = new File(f, "temp_download_2");
			if (!fileTemp2.exists())
				fileTemp2.mkdirs();
			return fileTemp2.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Returns auto_sync/youtube under the main directory.
	 */
	public static String getYoutubeDataDir(Context context)
	{
		String mainDir = SettingManager.getMainDirectory(context);
		if (!StringUtils.isEmptyString(mainDir))
		{
			File f = new File(mainDir, "auto_sync");
			if (!f.exists())
				f.mkdirs();
			File fileYoutube = new File(f, "youtube");
			if (!fileYoutube.exists())
				fileYoutube.mkdirs();
			return fileYoutube.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Returns mainDir/anylistic, creating it if absent.
	 */
	public static String getAnylisticDir(Context context)
	{
		String mainDir = SettingManager.getMainDirectory(context);
		if (!StringUtils.isEmptyString(mainDir))
		{
			File f = new File(mainDir, "anylistic");
			if (!f.exists())
				f.mkdirs();
			return f.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Ensures datas/karaoke_download.cblite exists, copying the bundled asset of the same name
	 * when absent; returns false if the main directory is not an existing folder.
	 */
	public static boolean startCheckDBDownload(Context context)
	{
		String basicFolder = SettingManager.getMainDirectory(context);
		// The main directory must be non-null here, because this method has no catch.
		File file = new File(basicFolder);
		if (file.exists() && file.isDirectory())
		{
			File datas = new File(file, "datas");
			if (!datas.exists()) datas.mkdirs();
			File database = new File(datas, "karaoke_download.cblite");
			if (!(database.exists() && database.isFile()))
			{
				String fileName = "karaoke_download.cblite";
				String folderSaveDatabase = datas.getAbsolutePath();
				return SyrevioTVOUtils.copyFileAssetsToSdCard(context, fileName, fileName, folderSaveDatabase);
			}
			// An existing database file counts as success without any copy.
			return true;
		}
		return false;
	}

	/**
	 * Returns song_datas/basic, the root that the temp2_new lookups build on.
	 */
	public static String getBasicDir(Context context)
	{
		String mainDir = SettingManager.getMainDirectory(context);
		if (!StringUtils.isEmptyString(mainDir))
		{
			File f = new File(mainDir, "song_datas");
			if (!f.exists())
				f.mkdirs();
			File file = new File(f, "basic");
			if (!file.exists())
				file.mkdirs();
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * With NAS enabled this skips the drive scan and returns the box's /mnt/sdcard folder (its external storage), or null if it
	 * is missing. When the root directory is nested (its last "/" is past index 0, e.g.
	 * "/mnt/media_rw"), each child is searched one level deeper. For a top-level root such as
	 * "/storage", each child is tested directly.
	 */
	public static String findRightHDD(Context context)
	{
		try
		{
			// if enable Nas
			if (SettingManager.getEnableNas(context))
			{
				String pathNas = initFolderDataForNas();
				return pathNas;
			}

			// A null root directory makes the File constructor throw, and the catch returns null.
			String rootDir = SettingManager.getRootDirectory(context);
			File file = new File(rootDir);
			if (file.exists())
			{
				File[] children = file.listFiles();
				if (children != null)
				{
					int len = children.length;
					if (len > 0)
					{
						int lindex = rootDir.lastIndexOf("/");
						for (int i = 0; i < len; i++)
						{
							File child = children[i];
							if (lindex > 0)
							{
								DBLog.d(TAG, "===========>dadasdadadasdads");
								// The overload scans this child's own children and returns the
								// first that qualifies.
								String hdd = findRightHDD(context, child.getAbsolutePath());
								if (!StringUtils.isEmptyString(hdd)) return hdd;
							} else
							{
								boolean isRight = isRightHDD(child.getAbsolutePath());
								if (isRight) return child.getAbsolutePath();
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Uses the device's external storage directory as the data root, creating its datas folder;
	 * returns null if that directory is unavailable.
	 */
	public static String initFolderDataForNas()
	{
		String folder = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(folder);
		if (file.exists() && file.isDirectory())
		{
			File dir = new File(file, "datas");
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Returns the first direct child of rootPath that passes isRightKeyHDD, or null.
	 */
	public static String findKeyHDD(String rootPath)
	{
		try
		{
			File file = new File(rootPath);
			if (file.exists() && file.isDirectory())
			{
				File[] children = file.listFiles();
				if (children != null)
				{
					int len = children.length;
					for (int i = 0; i < len; i++)
					{
						boolean isRight = isRightKeyHDD(children[i].getAbsolutePath());
						if (isRight) return children[i].getAbsolutePath();
					}
				}
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Same two-level walk as findRightHDD, but it tests isRightKeyHDD and has no NAS shortcut.
	 */
	public static String findKeyHDD(Context context)
	{
		try
		{
			String rootDir = SettingManager.getRootDirectory(context);
			File file = new File(rootDir);
			if (file.exists())
			{
				File[] children = file.listFiles();
				if (children != null)
				{
					int len = children.length;
					if (len > 0)
					{
						int lindex = rootDir.lastIndexOf("/");
						for (int i = 0; i < len; i++)
						{
							File child = children[i];
							if (lindex > 0)
							{
								String hdd = findKeyHDD(child.getAbsolutePath());
								if (!StringUtils.isEmptyString(hdd)) return hdd;
							} else
							{
								boolean isRight = isRightKeyHDD(child.getAbsolutePath());
								if (isRight) return child.getAbsolutePath();
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Scans only the direct children of rootPath and returns the first that passes isRightHDD,
	 * unless NAS is enabled.
	 */
	public static String findRightHDD(Context context, String rootPath)
	{
		try
		{
			// if enable Nas
			if (SettingManager.getEnableNas(context))
			{
				String pathNas = initFolderDataForNas();
				return pathNas;
			}

			File file = new File(rootPath);
			if (file.exists() && file.isDirectory())
			{
				File[] children = file.listFiles();
				if (children != null)
				{
					int len = children.length;
					for (int i = 0; i < len; i++)
					{
						boolean isRight = isRightHDD(children[i].getAbsolutePath());
						if (isRight) return children[i].getAbsolutePath();
					}
				}
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * A drive qualifies when its path has no parentheses, it passes the fixed storage-size check,
	 * and it holds datas/karaoke.cblite as a file.
	 */
	public static boolean isRightHDD(String filePath)
	{
		if (!StringUtils.isEmptyString(filePath))
		{
			// paths containing parentheses are rejected
			if (filePath.contains("(") || filePath.contains(")"))
				return false;

			File file = new File(filePath);
			// The size check runs before the folder checks, so a drive that fails it is rejected
			// even if the database exists.
			boolean isOk = StorageUtils.checkStorageSize(file.getPath(), 104857600000L);
			if (isOk)
			{
				if (file.exists() && file.isDirectory())
				{
					File datas = new File(file, "datas");
					if (datas.exists() && datas.isDirectory())
					{
						File database = new File(datas, "karaoke.cblite");
						if (database.exists() && database.isFile())
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * True for a folder that fails isRightHDD but holds the marker file, so a path never passes
	 * both checks.
	 */
	public static boolean isRightKeyHDD(String filePath)
	{
		if (!StringUtils.isEmptyString(filePath) && !isRightHDD(filePath))
		{
			File file = new File(filePath);
			if (file.exists() && file.isDirectory())
			{
				File datas = new File(file, "abcxyzglmjqk.def");
				if (datas.exists() && datas.isFile())
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reports whether datas/apps.dat exists on the given drive.
	 */
	public static boolean isAppConfigsExitsOnHDD(Context context, String rootPath)
	{
		if (!StringUtils.isEmptyString(rootPath))
		{
			File file = new File(rootPath);
			if (file.exists() && file.isDirectory())
			{
				File datas = new File(file, "datas");
				if (datas.exists() && datas.isDirectory())
				{
					File database = new File(datas, "apps.dat");
					// The first call with the key flag unset sets the flag and deletes apps.dat,
					// so that call then returns false; later calls only test for the file.
					boolean keyFixApp = SettingManager.getKeyFixApp(context);
					if (!keyFixApp)
					{
						SettingManager.setKeyFixApp(context, true);
						try
						{
							database.delete();
						} catch (Exception e)
						{
						}
					}
					if (database.exists() && database.isFile())
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the MD5 of karaoke.cblite, with "/" plus the download database's MD5 appended when
	 * asked, e.g. "a1.../b2...".
	 */
	public static String getMd5OfDatabase(Context context, boolean isCompareDownload)
	{
		String result = null;
		String mainDir = SettingManager.getMainDirectory(context);
		if (!StringUtils.isEmptyString(mainDir))
		{
			File file = new File(mainDir);
			if (file.exists() && file.isDirectory())
			{
				File datas = new File(file, "datas");
				if (datas.exists() && datas.isDirectory())
				{
					File database = new File(datas, "karaoke.cblite");
					StringBuilder builder = new StringBuilder();
					// A missing main database leaves the builder empty, so the result can be "" or
					// start with "/".
					if (database.exists() && database.isFile())
					{
						try
						{
							String mdb = ApplicationUtils.getMD5Checksum(database.getAbsolutePath());
							builder.append(mdb);
						} catch (Exception e)
						{
						}
					}
					if (isCompareDownload)
					{
						File databaseDownload = new File(datas, "karaoke_download.cblite");
						if (databaseDownload.exists() && databaseDownload.isFile())
						{
							try
							{
								String mdb = ApplicationUtils.getMD5Checksum(databaseDownload.getAbsolutePath());
								builder.append("/");
								builder.append(mdb);
							} catch (Exception e)
							{
							}
						}
					}
					result = builder.toString();
				}
			}
		}
		// "-12" is returned only when the main directory or datas folder is missing.
		if (result == null)
		{
			result = String.valueOf(-12);
		}
		return result;
	}

	/**
	 * Returns root/folder/name when that is an existing file; an empty name or a missing folder
	 * gives null.
	 */
	public static String getPath(File root, String folder, String name)
	{
		if (!StringUtils.isEmptyString(name))
		{
			File file = new File(root, folder);
			if (file.exists() && file.isDirectory())
			{
				File paths = new File(file, name);
				if (paths.exists() && paths.isFile())
				{
					return paths.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * Resolves the song's lyric file under mainDir/lyrics; returns null if the lyric name is empty
	 * or the file is missing.
	 */
	public static String getSongLyricPath(Context context, SongObject songObject)
	{
		try
		{
			String lyricData = songObject.getLyricData();
			if (!StringUtils.isEmptyString(lyricData))
			{
				String mainDirectory = SettingManager.getMainDirectory(context);
				String randomsDir = mainDirectory + "/lyrics";
				String lyricFilePath = randomsDir + "/" + lyricData;
				File fileLyric = new File(lyricFilePath);
				if (fileLyric.exists() && fileLyric.isFile())
					return lyricFilePath;
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Lists rootPath's children as FileObjects, skipping the main directory and its ancestors;
	 * returns null for an empty rootPath.
	 */
	public static ArrayList getAllFileObjects(Context context, String rootPath, boolean isFolder, boolean isShowAudioAndVideo)
	{
		if (!StringUtils.isEmptyString(rootPath))
		{
			ArrayList<FileObject> files = new ArrayList<FileObject>();
			File filePlayTarget = null;
			String playTargetPath = SettingManager.getMainDirectory(context);
			if (!StringUtils.isEmptyString(playTargetPath))
			{
				filePlayTarget = new File(playTargetPath);
				// Browsing the main directory itself yields an empty list.
				if (rootPath.equalsIgnoreCase(playTargetPath)) return files;
			}
			try
			{
				File root = new File(rootPath);
				File[] children = root.listFiles();
				if (children != null && children.length > 0)
				{
					for (File child : children)
					{
						boolean isAddingNeeded = true;
						if (filePlayTarget != null && filePlayTarget.exists())
						{
							String pathFileTarget = filePlayTarget.getAbsolutePath();
							String pathChildren = child.getAbsolutePath();
							// A child whose path is a prefix of the main directory is hidden; with
							// main directory "/storage/usb1/karaoke" the child "/storage/usb1" is
							// left out.
							if (pathFileTarget.startsWith(pathChildren))
							{
								isAddingNeeded = false;
							}
						}
						// On Marshmallow and later these two system storage aliases are also
						// hidden.
						if (IOUtils.hasMarshallow())
						{
							if (child.getPath().equals("/storage/emulated") || child.getPath().equals("/storage/self")) isAddingNeeded = false;
						}
						if (isAddingNeeded)
						{
							// 115: folder, 116: audio, 117: video, 118: other
							int type = 118;
							if (child.isDirectory())
								type = 115;
							else if (child.isFile())
							{
								if (isCorrectVideoType(child))
									type = 117;
								else if (isCorrectAudioType(child))
									type = 116;
								else
									type = 118;
							}
							// Folder mode keeps only directories; the show-all mode keeps every
							// type; otherwise folders, audio and video are kept and other files
							// are dropped.
							if (isFolder)
							{
								if (type == 115)
									files.add(new FileObject(type, child.getAbsolutePath(), child.getName()));
							} else if (isShowAudioAndVideo)
							{
								files.add(new FileObject(type, child.getAbsolutePath(), child.getName()));
							} else
							{
								// if is not folder, check is audio or video
								// type
								if (type != 118)
								{
									files.add(new FileObject(type, child.getAbsolutePath(), child.getName()));
								}
							}
						}
					}
				}
			} catch (Exception e)
			{
			}
			// Errors while listing return whatever was collected so far.
			return files;
		}
		return null;
	}

	/**
	 * Matches the name against each configured video extension in all-lowercase or all-uppercase
	 * form only, so mixed-case endings fail.
	 */
	public static boolean isCorrectVideoType(String fileName)
	{
		for (String type : ISyrevioConstants.LIST_TYPE_VIDEO_FILES)
		{
			if (fileName.endsWith(type.toLowerCase(Locale.getDefault())) || fileName.endsWith(type.toUpperCase(Locale.getDefault())))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isCorrectAudioType(File file)
	{
		return isCorrectAudioType(file.getName());
	}

	public static boolean isCorrectVideoType(File file)
	{
		return isCorrectVideoType(file.getName());
	}

	/**
	 * Same suffix rule as the video check, using the audio extension list.
	 */
	public static boolean isCorrectAudioType(String fileName)
	{
		for (String type : ISyrevioConstants.LIST_TYPE_AUDIO_FILES)
		{
			if (fileName.endsWith(type.toLowerCase(Locale.getDefault())) || fileName.endsWith(type.toUpperCase(Locale.getDefault())))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the file into dirCopy under its own name and returns true on success; a missing
	 * source or any I/O error gives false.
	 */
	public static boolean copyFileToPath(String filePath, String dirCopy)
	{
		File file = new File(filePath);
		if (file.exists() && file.isFile())
		{
			try
			{
				// if filePath exist, then init File to start streaming
				InputStream inStream = new FileInputStream(file);
				// init dir copy
				String targetDirSave = dirCopy + "/" + file.getName();
				// An existing file with the same name in dirCopy is overwritten.
				OutputStream outStream = new FileOutputStream(targetDirSave);
				int read = 0;
				byte[] bytes = new byte[1024];

				while ((read = inStream.read(bytes)) != -1)
				{
					outStream.write(bytes, 0, read);
				}
				inStream.close();
				outStream.flush();
				outStream.close();
				return true;
			} catch (FileNotFoundException e)
			{
				DBLog.d(TAG, e.getMessage());
			} catch (Exception e)
			{
				DBLog.d(TAG, e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Grabs the video frame at 10,000,000 microseconds (ten seconds) and saves it as a JPEG named
	 * fileName in song_images; returns the saved path or null.
	 */
	public static String getImagePathOfVideo(Context context, String filePath, String fileName)
	{
		String result = null;

		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = null;
		try
		{
			File fileVideo = new File(filePath);
			if (fileVideo.exists() && fileVideo.isFile() && !StringUtils.isEmptyString(fileName))
			{
				retriever = new MediaMetadataRetriever();
				retriever.setDataSource(filePath);
				// A null frame, for example from a video shorter than that time, skips saving and
				// returns null.
				bitmap = retriever.getFrameAtTime(10000000L);

				if (bitmap != null)
				{
					// dir Song Image
					String importImg = SyrevioFileManager.getSongImgDir(context);
					DBLog.d(TAG, "=======>importImg=" + importImg);
					if (!StringUtils.isEmptyString(importImg))
					{
						File fileSave = new File(importImg, fileName);
						FileOutputStream fos = new FileOutputStream(fileSave);
						// Quality 80 is passed to Bitmap.compress for the JPEG.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.close();
						result = fileSave.getAbsolutePath();
					}
				}
			}
		} catch (Exception e)
		{
		} finally
		{
			try
			{
				// The retriever is released even when extraction or saving fails.
				if (retriever != null) retriever.release();
			} catch (Exception e2)
			{
			}
		}
		return result;
	}

	/**
	 * @param names
	 *            : index 1: db md5; index 2: db download md5
	 * @return 0: no need to compress zip db; 1: db; 2: db download; 3: db
	 *         and db download
	 */
	public static int getTypeSynchoronizingZipDB(Context context, String[] names)
	{

		String mainDir = SettingManager.getMainDirectory(context);
		if (!StringUtils.isEmptyString(mainDir))
		{
			File file = new File(mainDir);
			if (file.exists() && file.isDirectory())
			{
				File datas = new File(file, "datas");
				if (datas.exists() && datas.isDirectory())
				{
					// names needs at least three entries; index 0 is not read here, and a shorter
					// array throws because this part has no catch.
					String dbMd5 = names[1];
					String dbDownloadMd5 = names[2];

					// check karaoke.cblite
					File database = new File(datas, "karaoke.cblite");
					boolean isKaraokeDbNeedUpdate = false;
					if (database.exists() && database.isFile())
					{
						try
						{
							String mdb = ApplicationUtils.getMD5Checksum(database.getAbsolutePath());
							// The database counts as changed when its hash differs from the
							// supplied one, or none was supplied, and only if datas.zip is
							// present.
							if (!StringUtils.isEmptyString(mdb) && (dbMd5 == null || !dbMd5.equalsIgnoreCase(mdb)))
							{
								File zip = new File(datas, "datas.zip");
								if (zip.exists() && zip.isFile())
								{
									isKaraokeDbNeedUpdate = true;
								}
							}
						} catch (Exception e)
						{
						}
					}

					// check karaoke_download.cblite
					File databaseDownload = new File(datas, "karaoke_download.cblite");
					boolean isKaraokeDbDownloadNeedUpdate = false;
					if (databaseDownload.exists() && databaseDownload.isFile())
					{
						try
						{
							String mdb = ApplicationUtils.getMD5Checksum(databaseDownload.getAbsolutePath());
							if (!StringUtils.isEmptyString(mdb) && (dbDownloadMd5 == null || !dbDownloadMd5.equalsIgnoreCase(mdb)))
							{
								File zip = new File(datas, "datas_download.zip");
								if (zip.exists() && zip.isFile())
								{
									isKaraokeDbDownloadNeedUpdate = true;
								}
							}
						} catch (Exception e)
						{
						}
					}

					// Two flags map to 3 for both, 1 for the main database only, 2 for the
					// download database only, and 0 for neither.
					int type = 0;
					if (isKaraokeDbNeedUpdate && isKaraokeDbDownloadNeedUpdate)
						type = 3;
					else if (isKaraokeDbNeedUpdate && !isKaraokeDbDownloadNeedUpdate)
						type = 1;
					else if (!isKaraokeDbNeedUpdate && isKaraokeDbDownloadNeedUpdate)
						type = 2;

					DBLog.d(TAG, "===========>type=" + type);
					return type;
				}
			}
		}
		// -2 means the main directory or its datas folder is missing.
		return -2;
	}

}
