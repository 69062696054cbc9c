/*
 * Runs a Couchbase Lite Manager over two local databases, "karaoke" (basic) and
 * "karaoke_download", and an embedded LiteListener, and reads and writes song and singer documents
 * in them. openDatabase has to succeed first, because it sets isInitDone, which the query methods
 * and addDocument check; closeDatabase clears it again. Every lookup goes through one map view
 * named "search", which emits keys for document type, id, genre, singer id and names split into
 * characters or words. The public finders build key ranges and call querySyrevioObjects, which
 * puts download-database rows ahead of basic ones and turns documents into SingerObject or
 * SongObject items. Writes go to the download database whenever it is open and to the basic one
 * otherwise.
 */
package com.syvitro.beatx.dataMng;

import android.content.Context;
import android.text.TextUtils;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.View;
import com.couchbase.lite.listener.Credentials;
import com.couchbase.lite.listener.LiteListener;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.fragment.FragmentKaraokeSearch;
import com.syvitro.beatx.hanetnas.ISyrevioNasConstants;
import com.syvitro.beatx.object.SyrevioDataObject;
import com.syvitro.beatx.object.SingerObject;
import com.syvitro.beatx.object.SongObject;
import com.syvitro.beatx.settings.SettingManager;
import com.syvitro.utils.DBLog;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CouchBaseManager implements ISyrevioConstants {
	public static final String TAG = "CouchBaseManager";
	
	public Context mContext;
	/**
	 * Each database is held in a read field and a write field, and both come from getDatabase with
	 * the same name; the write handles also get the revision-depth limit.
	 */
	public Database mDatabaseBasicRead;
	public Database mDatabaseBasicWrite;
	public Database mDatabaseDownloadRead;
	public Database mDatabaseDownloadWrite;
	
	public Manager mManager;
	public LiteListener mLiteListener;
	/**
	 * Set true only at the very end of a successful openDatabase and cleared first in
	 * closeDatabase. While it is false, the query methods return null and addDocument returns 0.
	 */
	public boolean isInitDone;
	
	public void closeDatabase() {
		// The flag is cleared before any handle closes, so query methods called during the close
		// return null instead of reaching a closing database.
		isInitDone = false;
		stopListenerSync();
		
		// If one close throws, the empty catch skips the handles after it, and those fields keep
		// their old values.
		try {
			if(mDatabaseBasicRead != null) {
				mDatabaseBasicRead.close();
				mDatabaseBasicRead = null;
			}
		
			if(mDatabaseBasicWrite != null) {
				mDatabaseBasicWrite.close();
				mDatabaseBasicWrite = null;
			}
			
			if(mDatabaseDownloadRead != null) {
				mDatabaseDownloadRead.close();
				mDatabaseDownloadRead = null;
			}
		
			if(mDatabaseDownloadWrite != null) {
				mDatabaseDownloadWrite.close();
				mDatabaseDownloadWrite = null;
			}
			
			if(mManager != null) {
				mManager.close();
				mManager = null;
			}
		}catch(Exception e) {}
	}
	
	/**
	 * Returns false for an empty directory or when already initialised. The basic database is
	 * required, while the download database and the listener are optional.
	 */
	public boolean openDatabase(Context context, String databaseLocalDir) {
		if(TextUtils.isEmpty(databaseLocalDir) || isInitDone) return false;
		
		try {
			this.mContext = context;
			mManager = new Manager(new SyrevioContext(mContext, databaseLocalDir), Manager.DEFAULT_OPTIONS);
			
			mDatabaseBasicRead = mManager.getDatabase("karaoke");
			
			// Returning here leaves mContext and mManager assigned but isInitDone false, so a
			// later call builds a new Manager.
			if(mDatabaseBasicRead == null) return false;
			
			mDatabaseBasicWrite = mManager.getDatabase("karaoke");
			mDatabaseBasicWrite.setMaxRevTreeDepth(20);
			
			mDatabaseDownloadRead = mManager.getDatabase("karaoke_download");
			if(mDatabaseDownloadRead != null) {
				mDatabaseDownloadWrite = mManager.getDatabase("karaoke_download");
				mDatabaseDownloadWrite.setMaxRevTreeDepth(20);
				
				// The listener is started only when the download database opened.
				this.startListenerSync("YOUR_LISTENER_USER", "YOUR_LISTENER_PASSWORD");
			}
			
			this.isInitDone = true;
		}catch(Exception e) {
			return false;
		}
		
		return true;
	}
	
	public final boolean checkReadDatabase() {
		// True when either read handle exists, so callers may still find one of the two handles
		// null; queryDownloadSyrevioObjects checks its own handle for that reason.
		return (mDatabaseBasicRead != null || mDatabaseDownloadRead != null);
	}
	
	public final boolean checkWriteDatabase() {
		return (mDatabaseBasicWrite != null || mDatabaseDownloadWrite != null);
	}
	
	public void startListenerSync(String usr, String pwd) {
		try {
			if(mManager != null) {
				// The listener is created once on port 55000 with these credentials and then
				// reused; start is called on every invocation.
				if(mLiteListener == null) mLiteListener = new LiteListener(mManager, 55000, new Credentials(usr, pwd));
				
				mLiteListener.start();
			}
			
		}catch(Exception e) {}
	}
	
	public void stopListenerSync() {
		try {
			if(mLiteListener != null) {
				mLiteListener.stop();
				mLiteListener = null;
			}
		}catch(Exception e) {}
	}
	
	/**
	 * The shorter overloads fill in page 0 and mustDownload false.
	 */
	public ArrayList getNewestDatas(int type, int limit, boolean mustDownload) {
		return getNewestDatas(type, 0, limit, mustDownload);
	}
	
	public ArrayList getNewestDatas(int type, int limit) {
		return getNewestDatas(type, limit, false);
	}
	
	public ArrayList getNewestDatas(int type, int page, int limit, boolean mustDownload) {
		if(!isInitDone) return null;
		
		try {
			if(mManager == null || !checkReadDatabase()) return null;
			
			List startKey;
			// Type -1 selects the QUERY_NEWEST_SONGS key; every other type selects
			// QUERY_NEWEST_SINGERS.
			if(type == -1) startKey = QUERY_NEWEST_SONGS;
			else startKey = QUERY_NEWEST_SINGERS;
			
			// Start and end key are the same value, so only rows emitted under exactly that key
			// match. For example, page 2 with limit 20 skips 40 rows.
			return querySyrevioObjects(type, startKey, startKey, limit, page * limit, null, mustDownload);
		}catch(Exception e) {}
		
		return null;
	}
	
	public ArrayList getNewestDatas(int type, int page, int limit) {
		return getNewestDatas(type, page, limit, false);
	}
	
	public ArrayList getDatasOfGenres(int type, String genreId, int limit, boolean mustDownload) {
		return getDatasOfGenres(type, genreId, 0, limit, mustDownload);
	}
	
	public ArrayList getDatasOfGenres(int type, String genreId, int limit) {
		return getDatasOfGenres(type, genreId, limit, false);
	}
	
	public ArrayList getDatasOfGenres(int type, String genreId, int page, int limit, boolean mustDownload) {
		if(!isInitDone) return null;
		
		try {
			if(mManager == null || !checkReadDatabase()) return null;
			
			// Genre id "17" is served by getNewestDatas instead, through the overload that passes
			// mustDownload as false.
			if(genreId.equals(String.valueOf(17)))
				return getNewestDatas(type, page, limit);
			
			// Matches the genre keys of the "search" view, [type, genre]. A null genreId throws
			// inside the try, and the method returns null.
			List<String> startKey = Arrays.asList(String.valueOf(type), genreId);
			
			return querySyrevioObjects(type, startKey, startKey, limit, page * limit, null, mustDownload);
		}catch(Exception e) {}
		
		return null;
	}
	
	public ArrayList getDatasOfGenres(int type, String genreId, int page, int limit) {
		return getDatasOfGenres(type, genreId, page, limit, false);
	}
	
	public ArrayList getHiddenSong() {
		if(!isInitDone) return null;
		
		try {
			if(mManager == null || !checkReadDatabase()) return null;
			
			// Key ["-6"] matches the single-element type key the view emits for type -6 documents.
			// Limit 0 returns every row, and mustDownload true lets querySyrevioObjects accept
			// type -6 rows unless the NAS setting replaces that choice.
			List<String> startKey = Arrays.asList(String.valueOf(-6));
			return querySyrevioObjects(-1, startKey, startKey, 0, 0, null, true);
		}catch(Exception e) {}
		
		return null;
	}
	
	public ArrayList getSongOfSingers(String singerId, boolean mustDownload) {
		return getSongOfSingers(singerId, 0, mustDownload);
	}
	
	public ArrayList getSongOfSingers(String singerId) {
		return getSongOfSingers(singerId, false);
	}
	
	public ArrayList getSongOfSingers(String singerId, int limit, boolean mustDownload) {
		if(!isInitDone) return null;
		
		try {
			if(mManager == null || !checkReadDatabase()) return null;
			
			// Matches the ["-3", singerId] keys the view emits for each id in a document's "iS"
			// field. A limit of 0 returns all songs.
			List<String> startKey = Arrays.asList(String.valueOf(-3), singerId);
			return querySyrevioObjects(-1, startKey, startKey, limit, 0, null, mustDownload);
		}catch(Exception e) {}
		
		return null;
	}
	
	public ArrayList getSongOfSingers(String singerId, int limit) {
		return getSongOfSingers(singerId, limit, false);
	}
	
	public ArrayList findSyrevioDataObjects(FragmentKaraokeSearch.SearchObject searchObject, int limit, boolean mustDownload) {
		if(!isInitDone) return null;
		
		try {
			String[] keyword = searchObject.data;
			// A null keyword array or one with no entries returns null before any query runs.
			if(mManager == null || !checkReadDatabase() || keyword == null || keyword.length <= 0) return null;
			
			ArrayList syrevioObjs;
			List<Object> listKey = new ArrayList<Object>();
			List<Object> listKey2 = new ArrayList<Object>();
			
			// Each non-empty keyword becomes one key element, passed through urlEncodeString when
			// it holds a special character. listKey and listKey2 start equal but are separate
			// lists, so later steps can change one of them.
			for(String value : keyword) {
				if(StringUtils.isEmptyString(value)) continue;
				
				if(StringUtils.isContainsSpecialCharacter(value)) {
					String urlEncoded = StringUtils.urlEncodeString(value);
					listKey.add(urlEncoded);
					listKey2.add(urlEncoded);
				} else {
					listKey.add(value);
					listKey2.add(value);
				}
			}
			
			// For any genre other than -12 only the exact-key stage runs. Its page counter moves
			// on only after a full page. With limit 20, a counter of 0 skips 0 rows; after 20 rows
			// it becomes 1 and the next call skips 20.
			if(searchObject.genreId != -12) {
				syrevioObjs = querySyrevioObjects(-4, listKey, listKey2, limit, searchObject.currentPageEqual * limit, searchObject.keyword, mustDownload);
				if(syrevioObjs == null) syrevioObjs = new ArrayList<SyrevioDataObject>();
				
				if(syrevioObjs.size() >= limit) searchObject.currentPageEqual ++;
				
				return syrevioObjs;
			}
			
			// exact keys first, then keys as prefix, then the split-value keys
			syrevioObjs = querySyrevioObjects(-4, listKey, listKey2, limit, searchObject.currentPageEqual * limit, searchObject.keyword, mustDownload);
			// A song whose keys match more than once is listed once, as in the stages below; the
			// page counter still counts the rows the query gave.
			ArrayList exactRows = syrevioObjs;
			syrevioObjs = new ArrayList<SyrevioDataObject>();
			// Copies the exact rows into a new list and drops repeated ids, so the returned list
			// can be shorter than the row count that decides the page turn.
			if(exactRows != null) for(SyrevioDataObject object : (ArrayList<SyrevioDataObject>)exactRows) if(!TotalDataManager.isHasObjects(syrevioObjs, object)) syrevioObjs.add(object);
			if(exactRows != null && exactRows.size() >= limit) {
				searchObject.currentPageEqual++;
				return syrevioObjs;
			}
			
			if(syrevioObjs == null) syrevioObjs = new ArrayList<SyrevioDataObject>();
			
			// An empty map sorts after strings and arrays in the view collation. The descending
			// range from [k..., {}] down to [k...] therefore covers every key that begins with the
			// keyword elements, giving prefix matches.
			listKey.add(new HashMap());
			// The prefix stage keeps its own counter, currentPageNext, and returns early once the
			// merged list reaches the limit.
			ArrayList tempSyrevioObjs = querySyrevioObjects(-4, listKey, listKey2, limit, searchObject.currentPageNext * limit, searchObject.keyword, mustDownload);
			if(tempSyrevioObjs != null && tempSyrevioObjs.size() > 0) {
				if(tempSyrevioObjs.size() >= limit) searchObject.currentPageNext ++;
				for(SyrevioDataObject object : (ArrayList<SyrevioDataObject>)tempSyrevioObjs) if(!TotalDataManager.isHasObjects(syrevioObjs, object)) syrevioObjs.add(object);
				
				if(syrevioObjs != null && syrevioObjs.size() >= limit) return syrevioObjs;
			}
			
			// Putting "-6" in front of both keys searches the suffix keys that generateKey emits
			// for names. For keywords A,B the range is ["-6","A","B",{}] down to ["-6","A","B"],
			// which matches names where A,B appear after the first element.
			listKey.add(0, String.valueOf(-6));
			listKey2.add(0, String.valueOf(-6));
			// The results of this third stage are appended without a limit check, so the returned
			// list can grow past limit.
			tempSyrevioObjs = querySyrevioObjects(-4, listKey, listKey2, limit, searchObject.currentPageContains * limit, searchObject.keyword, mustDownload);
			if(tempSyrevioObjs != null && tempSyrevioObjs.size() > 0) {
				if(tempSyrevioObjs.size() >= limit) searchObject.currentPageContains ++;
				for(SyrevioDataObject object : (ArrayList<SyrevioDataObject>)tempSyrevioObjs) if(!TotalDataManager.isHasObjects(syrevioObjs, object)) syrevioObjs.add(object);
			}
			
			return syrevioObjs;
		}catch(Exception e) {}
		
		return null;
	}
	
	public ArrayList findSyrevioDataObjects(FragmentKaraokeSearch.SearchObject searchObject, int limit) {
		return findSyrevioDataObjects(searchObject, limit, false);
	}
	
	public SyrevioDataObject getDataWithId(int type, String id) {
		return getDataWithId(type, id, false);
	}
	
	public SyrevioDataObject getDataWithId(int type, String id, boolean mustDownload) {
		ArrayList syrevioObjects = getDataWithIds(type, id, mustDownload);
		// Only the first match is returned, even when both databases hold the id.
		if(syrevioObjects != null && syrevioObjects.size() > 0) return (SyrevioDataObject)syrevioObjects.get(0);
		
		return null;
	}
	
	public ArrayList getDataWithIds(int type, String id, boolean mustDownload) {
		if(!isInitDone) return null;
		
		try {
			if(mManager == null || !checkReadDatabase()) return null;
			
			// Matches the view's [id, type] keys. Types -5 and -6 are indexed under "-1", so a
			// lookup with type -1 also reaches those songs.
			List<String> listStr = Arrays.asList(id, String.valueOf(type));
			ArrayList syrevioObjects = querySyrevioObjects(type, listStr, listStr, 0, 0, null, mustDownload);
			if(syrevioObjects != null && syrevioObjects.size() > 0) return syrevioObjects;
		}catch(Exception e) {}
		
		return null;
	}
	
	/**
	 * Rows from the download database come first. The basic database fills only the remaining
	 * count, and rows whose id is already present are skipped. A limit of 0 means no limit, so
	 * both databases are read in full. The basic database skips what is left of the skip once the
	 * download database's rows are counted, so a page continues where the one before stopped.
	 */
	public final ArrayList querySyrevioObjects(int queryType, Object startKey, Object endKey, int limit, int skip, String keyForSort, boolean mustDownload) {
		ArrayList syrevioObjects = queryDownloadSyrevioObjects(queryType, startKey, endKey, limit, skip, keyForSort, mustDownload);
		if(syrevioObjects == null) syrevioObjects = new ArrayList<SyrevioDataObject>();
		// A non-positive limit never returns early here, because 0 means no limit.
		if(syrevioObjects.size() >= limit && limit > 0) return syrevioObjects;
		
		//check item from read-only database and insert to syrevioObjects
		int remainLimit = limit > 0 ? (limit - syrevioObjects.size()) : 0;
		// When skip is positive, the download database is read again in full to count its matches.
		// Example with 25 download rows and limit 20: page 2 (skip 20) gets 5 download rows, and
		// basicSkip is 0, so 15 basic rows follow. Page 3 (skip 40) gets no download rows and
		// basicSkip 15.
		ArrayList downloadObjects = skip > 0 ? queryDownloadSyrevioObjects(queryType, startKey, endKey, 0, 0, keyForSort, mustDownload) : null;
		int basicSkip = Math.max(0, skip - (downloadObjects == null ? 0 : downloadObjects.size()));
		ArrayList tempObjects = querySyrevioObjects(mDatabaseBasicRead, queryType, startKey, endKey, remainLimit, basicSkip, keyForSort, mustDownload);
		if(tempObjects != null) {
			if(tempObjects.size() > 0) {
				//check new object need to insert to the syrevioObjects by check duplicate ID
				for(SyrevioDataObject obj : (ArrayList<SyrevioDataObject>)tempObjects)
					if(!TotalDataManager.isHasObjects(syrevioObjects, obj)) syrevioObjects.add(obj);
			}
			
			//clear objects on this variable
			tempObjects.clear();
		}
		
		return syrevioObjects;
	}
	
	public final ArrayList queryDownloadSyrevioObjects(int queryType, Object startKey, Object endKey, int limit, int skip, String keyForSort, boolean mustDownload) {
		return mDatabaseDownloadRead == null ? null : querySyrevioObjects(mDatabaseDownloadRead, queryType, startKey, endKey, limit, skip, keyForSort, mustDownload);
	}
	
	/**
	 * Synchronized, so queries against either database run one at a time on this instance. The
	 * visibility settings are read again on each call.
	 */
	public final synchronized ArrayList querySyrevioObjects(Database queryDatabase, int queryType, Object startKey, Object endKey, int limit, int skip, String keyForSort, boolean mustDownload) {
		if(!isInitDone) return null;
		
		try {
			boolean showHide = false, showDownload = false;
			String ipNas = null;
			
			if(mContext != null) {
				// Hidden songs (type -6) are shown when mustDownload is set or a key directory is
				// configured. When NAS is enabled with a non-empty IP, the NAS hidden-song setting
				// replaces that choice and image links are built; with an empty IP, NAS is treated
				// as off.
				showHide = mustDownload || !StringUtils.isEmptyString(SettingManager.getKeyDirectory(mContext));
				showDownload = SettingManager.getEnableNas(mContext);
				if(showDownload) {
					ipNas = SettingManager.getIPNas(mContext);
					if(!StringUtils.isEmptyString(ipNas)) {
						showHide = SettingManager.isShowHiddenSongFromNas(mContext);
					} else
						showDownload = false;
				}
			}
			
			if(mManager == null || queryDatabase == null) return null;
			
			View view = getViewSearch(queryDatabase);
			if(view != null) {
				Query query = view.createQuery();
				query.setMapOnly(true);
				query.setStartKey(startKey);
				query.setEndKey(endKey);
				// Query types -1, -5 and -4 read the index in descending key order, which is why
				// the search stages give the upper bound as the start key.
				query.setDescending(queryType == -1 || queryType == -5 || queryType == -4);
				// Limit and skip are set only when positive, so 0 leaves the query unbounded.
				if(limit > 0) query.setLimit(limit);
				if(skip > 0) query.setSkip(skip);
				ArrayList syrevioObjects = new ArrayList<SyrevioDataObject>();
				
				try {
					QueryEnumerator rowQuery = query.run();
					if(rowQuery != null && rowQuery.getCount() > 0) {
						int resultCount = rowQuery.getCount();
						boolean checkContain = !StringUtils.isEmptyString(keyForSort);
						boolean flagShowAtSort = false;
						
						for(int i=0;i<resultCount;i++) {
							try {
								QueryRow currentRow = rowQuery.getRow(i);
								
								Document doc = currentRow.getDocument();
								Map<String, Object> docMap = doc.getProperties();
								
								if(docMap == null) continue;
								
								// Every document needs "t" as an integer string. Otherwise the
								// parse throws and the row catch makes the whole call return null.
								int type = Integer.parseInt(docMap.get("t").toString());
								// Query type -4 accepts every document type. Types -1, -2 and -5
								// accept their own type, and -1 also accepts -5 and, when showHide
								// is set, -6.
								boolean valid = (queryType == -4);
								
								//determine item maybe add
								if(valid || ((queryType == -1 || queryType == -2 || queryType == -5) && type == queryType)
								|| (queryType == -1 && (type == -5 || (type == -6 && showHide))))
									valid = true;
								
								if(valid) {
									String docID = doc.getId();
									// Rows without "id" are skipped. "f" must be present, or the
									// row catch ends the call.
									if(docMap.get("id") == null) continue;
									String objID = docMap.get("id").toString();
									String name = docMap.get("f").toString();
									boolean isAutoImport;
									
									try {
										isAutoImport = docMap.containsKey("au") ? Boolean.parseBoolean(docMap.get("au").toString()) : false;
									}catch(Exception e) {
										isAutoImport = false;
									}
									
									String lowerName = null, lowerNameRomaji = null;
									if(checkContain) {
										// "s" is split on runs of '|', and its first two parts are
										// uppercased as the plain and romaji forms for ranking.
										// With fewer than two parts both stay null.
										String nameTempLower[] = docMap.get("s").toString().split("\\|+");
										if(nameTempLower != null && nameTempLower.length >= 2) {
											lowerName = nameTempLower[0].toUpperCase(Locale.US);
											lowerNameRomaji = nameTempLower[1].toUpperCase(Locale.US);
										}
									}
									
									String genreId = "-1";
									if(docMap.containsKey("ge")) {
										genreId = docMap.get("ge").toString();
									}
									
									if(type == -2) {
										SingerObject item = new SingerObject(type, objID, name);
										item.setAutoImport(isAutoImport);
										item.setDocId(docID);
										// Records which database the row came from; deleteDocument
										// uses this to choose the database to delete from.
										item.setDataInDownload(queryDatabase.equals(mDatabaseDownloadRead));
										item.setGenreId(genreId);
										
										if(showDownload) {
											item.setRealLinkImage(String.format("http://%1$s:%2$s/%3$s/%4$s", ipNas, ISyrevioNasConstants.NAS_PORT_FILE, "singer_images", item.getId() + ".jpg"));
										}
										
										// The returned flag is carried into the next row's call.
										flagShowAtSort = checkAddWhenSearchWithKeyword(name, lowerName, lowerNameRomaji, keyForSort, flagShowAtSort, syrevioObjects, item);
									} else if(type == -1 || type == -5 || (type == -6 && showHide)) {
										SongObject item = new SongObject(type, objID, name);
										item.setAutoImport(isAutoImport);
										item.setDocId(docID);
										item.setDataInDownload(queryDatabase.equals(mDatabaseDownloadRead));
										// Song documents must hold "d".
										item.setSongFileData(docMap.get("d").toString());
										item.setGenreId(genreId);
										
										if(docMap.get("ath") != null) item.setAuthor(docMap.get("ath").toString());
										if(showDownload) {
											item.setRealLinkImage(String.format("http://%1$s:%2$s/%3$s/%4$s", ipNas, ISyrevioNasConstants.NAS_PORT_FILE, "song_images", item.getNameImg()));
										}
										if(docMap.containsKey("iS")) {
											String idSinger = docMap.get("iS").toString();
											if(!StringUtils.isEmptyString(idSinger)) {
												// Singer ids are split on runs of '|', the same way
												// the view splits "iS" when it emits ["-3", id]
												// keys.
												item.setSingerIds(idSinger.split("\\|+"));
											}
										}
										if(docMap.containsKey("de")) {
											item.setDescription(docMap.get("de").toString());
										}
										
										flagShowAtSort = checkAddWhenSearchWithKeyword(name, lowerName, lowerNameRomaji, keyForSort, flagShowAtSort, syrevioObjects, item);
									}
								}
							}catch(Exception e) {
								// An exception in any single row discards every row collected so
								// far and returns null.
								return null;
							}
						}
					}
				}catch(CouchbaseLiteException e) {}
				
				return syrevioObjects;
			}
		}catch(Exception e) {}
		
		return null;
	}
	
	/**
	 * insert SyrevioObject to syrevioObjects at the right position due to findKey
	 * @param name: name of Object
	 * @param lowerName: name value of object
	 * @param lowerNameRomaji: name-romaji value of object
	 * @param findKey: string need check
	 * @param flagShowAtSort: first time insert key
	 * @param syrevioObjects: list syrevioObjects
	 * @param item: SyrevioObject need to insert
	 * @return mark check true if first time insert key to list, else return false
	 */
	public final boolean checkAddWhenSearchWithKeyword(String name, String lowerName, String lowerNameRomaji, String findKey,
												  boolean flagShowAtSort, ArrayList syrevioObjects, SyrevioDataObject item) {
		// Ranking only runs when all three names are non-empty; otherwise the item is appended.
		if(!StringUtils.isEmptyString(name)
		&& !StringUtils.isEmptyString(lowerName) && !StringUtils.isEmptyString(lowerNameRomaji)) {
			// The name is tested with case-sensitive startsWith against findKey. A null findKey
			// throws here, which ends the caller's query with null.
			if(name.startsWith(findKey)) {
				if(name.equalsIgnoreCase(findKey) && !flagShowAtSort) {
					// An exact, case-insensitive match goes to index 0 unless the previous call
					// already placed one there. For example, [A, B, C] becomes [X, A, B, C].
					syrevioObjects.add(0, item);
					
					return true;
				} else {
					// A non-exact prefix match goes to index 1 when the list has at least two
					// items, so [X, A, B] becomes [X, Y, A, B]; shorter lists append it.
					if(syrevioObjects.size() >= 2) syrevioObjects.add(1, item);
					else syrevioObjects.add(item);
				}
			} else if(lowerName.startsWith(findKey) || lowerNameRomaji.startsWith(findKey)) {
				if(!flagShowAtSort) {
					syrevioObjects.add(0, item);
				} else if(syrevioObjects.size() >= 2) syrevioObjects.add(1, item);
				else syrevioObjects.add(item);
			} else syrevioObjects.add(item);
		} else syrevioObjects.add(item);
		
		// Every path except the exact-match insert returns false, so the caller's flag holds only
		// for the very next row.
		return false;
	}
	
	public final View getViewSearch(Database database) {
		if(isInitDone) {
			try {
				if(mManager == null || database == null) return null;
				
				View viewAll = database.getView("search");
				// setMap runs on every query with version "3.0". Couchbase Lite keeps the built
				// index while the version string stays the same, so a change to the map function
				// needs a new version string.
				viewAll.setMap(new Mapper() {
					
					@Override
					public void map(Map<String, Object> document, Emitter emitter) {
						int type = Integer.parseInt(document.get("t").toString());
						// Only types -1, -2, -5 and -6 are indexed. Each emitted value is the
						// document's "id".
						if(type == -1 || type == -2 || type == -5 || type == -6) {
							List<String> listKeyForSortType = new ArrayList<String>();
							listKeyForSortType.add(String.valueOf(type));
							// The single-element [type] key serves type listings and
							// getHiddenSong.
							emitter.emit(listKeyForSortType, document.get("id"));
							
							List<Object> listKeyForId = new ArrayList<Object>();
							listKeyForId.add(document.get("id"));
							// Songs of types -5 and -6 share "-1" in the id key, so one id lookup
							// finds them all.
							listKeyForId.add((type == -5 || type == -6) ? String.valueOf(-1) : String.valueOf(type));
							emitter.emit(listKeyForId, document.get("id"));
							
							if(type == -1 || type == -5) {
								String keyDescription = (String)document.get("de");
								
								if(!StringUtils.isEmptyString(keyDescription)) {
									if(keyDescription.contains(",")) {
										// A comma list is split, and if it yields at least two
										// parts each part is indexed alone and paired with every
										// other differing part. "a,b" gives a, "a b", b and "b a".
										// A list that splits into fewer than two parts emits
										// nothing.
										String keyDes[] = keyDescription.split("\\,+");
										if(keyDes.length >= 2) {
											for(String key : keyDes) {
												if(key == null || key.equals("")) continue;
												
												generateKey(key, document, emitter, false);
												for(String key2 : keyDes) {
													if(key2 == null || key2.equals("") || key2.equalsIgnoreCase(key)) continue;
													
													key2 = key + " " + key2;
													generateKey(key2, document, emitter, false);
												}
											}
										}
									} else if(!keyDescription.equalsIgnoreCase("Unknow")) generateKey(keyDescription, document, emitter, false);
								}
								
								String keyAuthor = (String)document.get("ath");
								if(!StringUtils.isEmptyString(keyAuthor)) {
									if(keyAuthor.contains(",")) {
										// Authors are indexed per part with no pairs; as with
										// descriptions, a comma list with fewer than two parts
										// emits nothing.
										String keyDes[] = keyAuthor.split("\\,+");
										if(keyDes.length >= 2) {
											for(String key : keyDes) {
												if(!StringUtils.isEmptyString(key)) {
													generateKey(key, document, emitter, false);
												}
											}
										}
									} else generateKey(keyAuthor, document, emitter, false);
								}
							}
							
							String key_name = (String)document.get("f");
							// Only the name "f" and the romaji name "bo" get the "-6" suffix keys
							// used by the third search stage.
							if(!StringUtils.isEmptyString(key_name)) generateKey(key_name, document, emitter, true);
							
							String keys[] = null;
							String keyRomaji = (String)document.get("bo");
							if(!StringUtils.isEmptyString(keyRomaji)) generateKey(keyRomaji, document, emitter, true);
							
							String genres = (String)document.get("ge");
							if(genres != null && !StringUtils.isEmptyString(genres)) {
								keys = genres.split("\\,+");
								
								if(keys != null && keys.length > 0) {
									for(String key : keys) {
										if(key == null || StringUtils.isEmptyString(key)) continue;
										List<String> listKeyGenres = new ArrayList<String>();
										
										// The genre key maps type -5 to "-1" but leaves -6 as
										// "-6", unlike the id key.
										listKeyGenres.add(type == -5 ? String.valueOf(-1) : String.valueOf(type));
										listKeyGenres.add(key);
										emitter.emit(listKeyGenres, document.get("id"));
									}
								}
							}
							
							String keyDataSearch = (String)document.get("s");
							// Both "s" parts are indexed without suffix keys. When the name has no
							// special character, the first part is skipped if it equals the name
							// with whitespace removed, ignoring case, and the second part is
							// indexed only when it differs from the first.
							keys = keyDataSearch.split("\\|+");
							int length = keys.length;
							
							if(length >= 1) {
								String element = keys[0];
								if(!StringUtils.isEmptyString(element)) {
									if(StringUtils.isContainsSpecialCharacter(key_name)) {
										generateKey(element, document, emitter, false);
									} else {
										String temp = null;
										
										if(StringUtils.isContainsSpaceCharacter(key_name)) {
											temp = key_name.replaceAll("\\s", "");
										} else {
											temp = key_name;
										}
										
										if(temp == null || temp.equalsIgnoreCase(element)) {}
										else generateKey(element, document, emitter, false);
									}
								}
								if(length >= 2) {
									element = keys[1];
									if(!StringUtils.isEmptyString(element)) {
										if(StringUtils.isContainsSpecialCharacter(key_name)) {
											if(!element.equalsIgnoreCase(keys[0])) generateKey(element, document, emitter, false);
										} else {
											String temp = null;
											
											if(StringUtils.isContainsSpaceCharacter(key_name)) {
												temp = key_name.replaceAll("\\s", "");
											} else {
												temp = key_name;
											}
											if(temp == null || temp.equalsIgnoreCase(keys[0])) {
												if(!element.equalsIgnoreCase(keys[0])) generateKey(element, document, emitter, false);
											} else if(!element.equalsIgnoreCase(keys[0])) {
												generateKey(element, document, emitter, false);
											}
										}
									}
								}
							}
							
							if(document.containsKey("iS")) {
								String idSingers = document.get("iS").toString();
								if(!StringUtils.isEmptyString(idSingers)) {
									String key[] = idSingers.split("\\|+");
									if(key != null && key.length > 0) {
										for(String idSinger : key) {
											if(!StringUtils.isEmptyString(idSinger)) {
												List<String> listKeyForSortIdSinger = new ArrayList<String>();
												listKeyForSortIdSinger.add(String.valueOf(-3));
												listKeyForSortIdSinger.add(idSinger);
												// Emits ["-3", singerId] for every non-empty id,
												// which getSongOfSingers queries.
												emitter.emit(listKeyForSortIdSinger, document.get("id"));
											}
										}
									}
								}
							}
						}
					}
				}, "3.0");
				
				return viewAll;
			}catch(Exception e) {}
		}
		
		return null;
	}
	
	public boolean isInitDone() {
		return isInitDone;
	}
	
	public final void generateKey(String nameTemp, Map<String, Object> document, Emitter emitter, boolean checkSpecialCharacter) {
		String nameTempArr[] = null;
		
		// Text without special characters loses its whitespace and is split into single
		// characters, so "ab c" gives a, b, c. Special-character text is split per character when
		// it holds Han script, or otherwise into whitespace-separated words.
		if(!StringUtils.isContainsSpecialCharacter(nameTemp)) {
			if(StringUtils.isContainsSpaceCharacter(nameTemp)) {
				nameTemp = nameTemp.replaceAll("\\s", "");
			}
			
			nameTempArr = nameTemp.split("");
		} else {
			if(StringUtils.containsHanScript(nameTemp))
				nameTempArr = nameTemp.split("");
			else
				nameTempArr = nameTemp.split("\\s+");
		}

		generateKey(nameTempArr, document, emitter, checkSpecialCharacter);
	}
	
	public final void generateKey(String []nameDescriptionTempArr, Map<String, Object> document, Emitter emitter, boolean checkSpecialCharacter) {
		if(nameDescriptionTempArr != null && nameDescriptionTempArr.length > 0) {
			List<Object> listKey = new ArrayList<Object>();
			
			for(String value : nameDescriptionTempArr) {
				// Each non-empty piece is uppercased with Locale.US and passed through
				// urlEncodeString, the same encoding the search applies to keywords with special
				// characters.
				if(!StringUtils.isEmptyString(value)) listKey.add(StringUtils.urlEncodeString(value.toUpperCase(Locale.US)));
			}
			
			if(listKey.size() > 0) emitter.emit(listKey, document.get("id"));
			
			if(checkSpecialCharacter) {
				// Emits every suffix behind "-6". For A,B,C this emits [A,B,C], then ["-6",B,C]
				// and ["-6",C]. The first element is never given a "-6" key, because the full key
				// already covers that start.
				while(listKey.size() > 0) {
					listKey.remove(0);
					if(listKey.size() > 0) {
						listKey.add(0, String.valueOf(-6));
						emitter.emit(listKey, document.get("id"));
						listKey.remove(0);
					}
				}
			}
		}
	}
	
	synchronized public int addDocument(SyrevioDataObject data, boolean check) {
		//insert type: 0 - not inserted, 1 - inserted at basic, 2 - inserted at download
		if(data == null || !isInitDone || mManager == null || !checkWriteDatabase()) return 0;
		
		try {
			// With check set, an id already found by getDataWithId, with mustDownload false, is
			// not inserted again.
			if(check && getDataWithId(data.getType(), data.getId()) != null) return 0;
			
			if(data instanceof SongObject) {
				if(mDatabaseDownloadWrite != null) {
					mDatabaseDownloadWrite.beginTransaction();
					
					// Song documents are keyed "SONG_" plus the id; deleteDocumentWithoutQuery
					// builds the same key.
					Document doc = mDatabaseDownloadWrite.getDocument("SONG_" + data.getId());
					Map<String, Object> mapProperties = ((SongObject)data).getPropertiesToImport();
					
					// Stored properties overwrite the new ones, including the current revision, so
					// putProperties updates the existing document. Fields already stored keep
					// their values, and only new keys are added.
					if(doc.getProperties() != null) mapProperties.putAll(doc.getProperties());
					try {
						doc.putProperties(mapProperties);
					} catch (Exception e) {
						// endTransaction(true) runs on both paths, so a failed write still commits
						// the transaction before returning 0.
						mDatabaseDownloadWrite.endTransaction(true);
						
						return 0;
					}
					
					mDatabaseDownloadWrite.endTransaction(true);
					
					return 2;
				} else {
					mDatabaseBasicWrite.beginTransaction();
					
					Document doc = mDatabaseBasicWrite.getDocument("SONG_" + data.getId());
					Map<String, Object> mapProperties = ((SongObject)data).getPropertiesToImport();
					
					if(doc.getProperties() != null) mapProperties.putAll(doc.getProperties());
					
					try {
						doc.putProperties(mapProperties);
					} catch (Exception e) {
						mDatabaseBasicWrite.endTransaction(true);
						
						return 0;
					}
					mDatabaseBasicWrite.endTransaction(true);
					
					return 1;
				}
			} else if(data instanceof SingerObject) {
				if(mDatabaseDownloadWrite != null) {
					mDatabaseDownloadWrite.beginTransaction();
					
					// Singer documents are keyed "SINGER_" plus the id, with the same merge and
					// return codes as songs.
					Document doc = mDatabaseDownloadWrite.getDocument("SINGER_" + data.getId());
					Map<String, Object> mapProperties = ((SingerObject)data).getPropertiesToImport();
					
					if(doc.getProperties() != null) mapProperties.putAll(doc.getProperties());
					
					try {
						doc.putProperties(mapProperties);
					} catch (Exception e) {
						mDatabaseDownloadWrite.endTransaction(true);
						
						return 0;
					}
					
					mDatabaseDownloadWrite.endTransaction(true);
					
					return 2;
				} else {
					mDatabaseBasicWrite.beginTransaction();
					
					Document doc = mDatabaseBasicWrite.getDocument("SINGER_" + data.getId());
					Map<String, Object> mapProperties = ((SingerObject)data).getPropertiesToImport();
					
					if(doc.getProperties() != null) mapProperties.putAll(doc.getProperties());
					
					try {
						doc.putProperties(mapProperties);
					} catch (Exception e) {
						mDatabaseBasicWrite.endTransaction(true);
						
						return 0;
					}
					mDatabaseBasicWrite.endTransaction(true);
					
					return 1;
				}
			}
		}catch(Exception e) {
		}
		
		// Objects that are neither SongObject nor SingerObject, and any exception, give 0.
		return 0;
	}
	
	synchronized public int addSyrevioMidiDocument(SongObject songObject) {
		//insert type: 0 - insert error, 1 - inserted at basic, 2 - inserted at download
		if(songObject == null || mManager == null || !checkWriteDatabase()) return 0;
		
		if(mDatabaseDownloadWrite != null) {
			mDatabaseDownloadWrite.beginTransaction();
			
			// The document id is the song's id with no prefix, and the import map is written as
			// is, with no merge of stored properties.
			Document doc = mDatabaseDownloadWrite.getDocument(songObject.getId());

			try {
				doc.putProperties(songObject.getPropertiesToImport());
				mDatabaseDownloadWrite.endTransaction(true);
				
				return 2;
			} catch (Exception e) {
				mDatabaseDownloadWrite.endTransaction(true);
				
				return 0;
			}
		} else {
			mDatabaseBasicWrite.beginTransaction();
			
			Document doc = mDatabaseBasicWrite.getDocument(songObject.getId());

			try {
				doc.putProperties(songObject.getPropertiesToImport());
				mDatabaseBasicWrite.endTransaction(true);
				
				return 1;
			} catch (Exception e) {
				mDatabaseBasicWrite.endTransaction(true);
				
				return 0;
			}
		}
	}
	
	synchronized public boolean deleteDocument(SyrevioDataObject data) {
		boolean deleted = false;
		if(data == null || mManager == null || !checkWriteDatabase()) return deleted;
		
		try {
			int type = data.getType();
			// Types 0, -5 and -6 are looked up as -1, because the id key stores all song types
			// under "-1".
			if(type == 0 || type == -5 || type == -6) type = -1;
			
			// mustDownload true makes the lookup accept hidden -6 songs, unless the NAS setting
			// replaces that choice, and it finds matches in both databases.
			ArrayList syrevioObjects = getDataWithIds(type, data.getId(), true);
			if(syrevioObjects != null && syrevioObjects.size() > 0) {
				for(SyrevioDataObject syrevioData : (ArrayList<SyrevioDataObject>)syrevioObjects) {
					if(syrevioData == null) continue;
					
					if(syrevioData.isDataInDownload()) {
						mDatabaseDownloadWrite.beginTransaction();
						final Document doc = mDatabaseDownloadWrite.getDocument(syrevioData.getDocId());
						if(doc != null) {
							// In the download database the document gets a new revision marked as
							// deleted; the basic database uses doc.delete().
							Document.DocumentUpdater update = new Document.DocumentUpdater() {
						        @Override
						        public boolean update(UnsavedRevision newRev) {
						        	newRev.setIsDeletion(true);
						            return true;
						        }
						    };
						    
							try {
								deleted = doc.update(update).isDeletion();
							} catch(Exception e) {
								mDatabaseDownloadWrite.endTransaction(true);
								// The transaction is ended before the exception is rethrown. The
								// outer catch then returns the value deleted holds at that point.
								throw e;
							}
						}
						
						mDatabaseDownloadWrite.endTransaction(true);
					} else {
						mDatabaseBasicWrite.beginTransaction();
						Document doc = mDatabaseBasicWrite.getDocument(syrevioData.getDocId());
						
						try {
							if(doc != null) deleted = doc.delete();
						} catch(Exception e) {
							mDatabaseBasicWrite.endTransaction(true);
							throw e;
						}
						mDatabaseBasicWrite.endTransaction(true);
					}
				}
			}
		}catch(Exception e) {}
		
		// Reflects the last document processed, not all of them.
		return deleted;
	}
	
	public synchronized boolean deleteDocumentWithoutQuery(SyrevioDataObject data) {
		if(data == null || mManager == null || !checkWriteDatabase()) return false;
		
		try {
			// Keys follow addDocument's naming, and every SongObject uses the SONG_ prefix.
			String key = (data instanceof SongObject ? "SONG_" : "SINGER_") + data.getId();
			
			if(mDatabaseDownloadWrite != null) {
				// A key with no stored properties or no "id" is passed over, and the basic
				// database is tried next.
				Document doc = mDatabaseDownloadWrite.getDocument(key);
				
				if(doc != null) {
					Map mData = doc.getProperties();
					DBLog.d(TAG, "=======> mData = " + mData + "===> KEY_ID = " + (mData != null ? mData.get("id") : 0));
					if(mData != null && mData.get("id") != null) {
						return doc.update(new Document.DocumentUpdater() {
					        @Override
					        public boolean update(UnsavedRevision newRev) {
					            newRev.setIsDeletion(true);
					            
					            return true;
					        }
					    }).isDeletion();
					}
				}
			}
			
			Document doc = mDatabaseBasicWrite.getDocument(key);
			
			if(doc != null) {
				Map mData = doc.getProperties();
				DBLog.d(TAG, "=======> mData = " + mData + "===>  KEY_ID= " + (mData != null ? mData.get("id") : 0));
				// With no "id" in either database under this key, the method falls back to the id
				// lookup in deleteDocument.
				if(mData != null && mData.get("id") != null) return doc.delete();
			}
			
			return deleteDocument(data);
		}catch(Exception e) { 
			return false; 
		}
	}
	
	public boolean isHasDownloadDB() {
		return mDatabaseDownloadRead != null;
	}
}
