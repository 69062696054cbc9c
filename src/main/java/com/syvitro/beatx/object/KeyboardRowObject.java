/*
 * Models a keyboard row with one or more pages of keys. One page, the pivot, is the one rendered,
 * focused and queried. Switching pages writes another page's characters onto the keys of page 0
 * instead of swapping views, and currentPage records whose characters are shown. Lookups by
 * position turn a column position into a key code using the row id, then hand off to the pivot
 * page.
 */
package com.syvitro.beatx.object;

import android.widget.LinearLayout;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.theme.listener.IVirtualKeyboardListener;
import com.syvitro.theme.view.DBKeyboardView;

import java.util.ArrayList;

public class KeyboardRowObject {

	private int id, currentPage;
	private ArrayList<KeyboardPageObject> listPageObjects;
	/**
	 * Stays null until setListPageObjects gets a non-empty list or setPivotPage is called. The
	 * list constructor does not set it, so rendering and focus do nothing until then.
	 */
	private KeyboardPageObject mPivotPage;

	public KeyboardRowObject(int id, ArrayList<KeyboardPageObject> listPageObjects) {
		super();
		this.id = id;
		this.listPageObjects = listPageObjects;
	}

	public KeyboardRowObject(int id) {
		super();
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<KeyboardPageObject> getListPageObjects() {
		return listPageObjects;
	}

	public void setListPageObjects(ArrayList<KeyboardPageObject> listPageObjects) {
		this.listPageObjects = listPageObjects;
		if (this.listPageObjects!=null && this.listPageObjects.size()>0) {
			this.mPivotPage = this.listPageObjects.get(0);
		}
	}

	public void setPivotPage(KeyboardPageObject pivotPage) {
		this.mPivotPage = pivotPage;
	}

	public void setCapsLock(DBFragmentActivity mContext, boolean isCapLock) {
		if (mPivotPage!=null) {
			mPivotPage.capsLock(mContext, isCapLock);
		}
	}
	
	public void onSwitchPage(DBFragmentActivity mContext) {
		// show the characters of the next page on the keys of the first page
		if (listPageObjects!=null && listPageObjects.size()>1) {
			// Wraps around: with 3 pages, page 2 goes to 0, and going back to 0 writes page 0's
			// own characters onto its keys.
			int mNewPage = currentPage+1 < listPageObjects.size() ? currentPage+1 : 0;
			// The keys that change are always those in page 0's list, whichever page mPivotPage
			// holds.
			ArrayList<KeyboardAbstractObject> listRefOfPivot = listPageObjects.get(0).getListKeywordObjects();
			ArrayList<KeyboardAbstractObject> listRefOfCurrentPage = listPageObjects.get(mNewPage).getListKeywordObjects();
			if (listRefOfPivot!=null && listRefOfPivot.size()>0 &&
					listRefOfCurrentPage!=null && listRefOfCurrentPage.size()>0) {
				for (int index = 0, len = listRefOfPivot.size(); index < len; index++) {
					// Keys are paired by index, so pivot keys past the end of the new page keep
					// their current character.
					if (index < listRefOfCurrentPage.size()) {
						listRefOfPivot.get(index).onSwitchKeyword(mContext, listRefOfCurrentPage.get(index).getCharacter());
					}
				}
			}
			
			// Advances even when either key list is null or empty and no characters were written.
			currentPage = mNewPage;
		}
	}
	
	/**
	 * Returns the number of keys on the pivot page, or 0 when there is no pivot or its list is
	 * null.
	 */
	public int getNumberKeywordOnRow(int keyCodeStart){
		if(mPivotPage!=null){
			ArrayList<KeyboardAbstractObject> mList = mPivotPage.getListKeywordObjects();		
			return mList!= null ? mList.size() : 0;
		}
		
		return 0;
	}

	public KeyboardAbstractObject focusKeyword(DBFragmentActivity mContext, int position, int maxColumKeyOfLine) {
		// For example, row id 2 with 10 columns and position 3 gives key code 10 + 3 = 13.
		int keyCode = getKeyCodeStartWithItemOnRow(maxColumKeyOfLine) + position;
		return focusKeyword(mContext, keyCode);
	}
	
	public KeyboardAbstractObject focusKeyword(DBFragmentActivity mContext, int keyCode) {
		KeyboardAbstractObject mCurrent = null;
		
		if (mPivotPage!=null) {
			mCurrent = mPivotPage.focusKeyword(mContext, keyCode);
		}
		
		return mCurrent;
	}
	
	public KeyboardAbstractObject getKeywordObject(DBFragmentActivity mContext, int position, int maxColumKeyOfLine) {
		int keyCode = getKeyCodeStartWithItemOnRow(maxColumKeyOfLine) + position;
		return getKeywordObject(mContext, keyCode);
	}
	
	public KeyboardAbstractObject getKeywordObject(DBFragmentActivity mContext, int keyCode) {
		KeyboardAbstractObject mCurrent = null;
		
		if (mPivotPage!=null) {
			mCurrent = mPivotPage.getKeywordObject(keyCode);
		}
		
		return mCurrent;
	}


	private int getKeyCodeStartWithItemOnRow(int maxColumKeyOfLine) {
		// Row id 1 starts at key code 0, and each later row starts maxColumKeyOfLine codes further
		// on.
		return (id-1) * maxColumKeyOfLine;
	}

	public void unfocusAllKeyword(DBFragmentActivity mContext) {
		if (mPivotPage!=null) {
			mPivotPage.unfocusAllKeyword(mContext);
		}
	}

	public void onRender(DBFragmentActivity mContext, LinearLayout parentView, IVirtualKeyboardListener keyboardListener, DBKeyboardView keyboardView) {
		if (mPivotPage!=null) {
			mPivotPage.onRender(mContext, parentView, keyboardListener, keyboardView);
		}
	}

	public void onDestroyRender() {
		if (mPivotPage!=null) {
			mPivotPage.onDestroyRender();
		}
	}

}
