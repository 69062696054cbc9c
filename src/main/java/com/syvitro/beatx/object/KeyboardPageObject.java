/*
 * Holds one page of keys for a keyboard row, where each key covers a span of key codes that starts
 * at its id and runs for its range. Lookup and focus map a key code to the key whose span contains
 * it. onRender adds each key's view to a horizontal LinearLayout, weighted by that range.
 * capsLock, unfocusAllKeyword and onDestroyRender pass the call on to the keys. Every loop does
 * nothing when the list is null or empty.
 */
package com.syvitro.beatx.object;

import android.view.View;
import android.widget.LinearLayout;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.theme.listener.IVirtualKeyboardListener;
import com.syvitro.theme.view.DBKeyboardView;

import java.util.ArrayList;

public class KeyboardPageObject {
	private int id;
	private ArrayList<KeyboardAbstractObject> listKeywordObjects;
	
	public KeyboardPageObject(int id, ArrayList<KeyboardAbstractObject> listKeywordObjects) {
		super();
		this.id = id;
		this.listKeywordObjects = listKeywordObjects;
	}

	public KeyboardPageObject(int id) {
		super();
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<KeyboardAbstractObject> getListKeywordObjects() {
		return listKeywordObjects;
	}

	public void setListKeywordObjects(ArrayList<KeyboardAbstractObject> listKeywordObjects) {
		this.listKeywordObjects = listKeywordObjects;
	}
	
	public void capsLock(DBFragmentActivity mContext, boolean isCapLock) {
		if (listKeywordObjects!=null && listKeywordObjects.size()>0) {
			for (KeyboardAbstractObject targetObject : listKeywordObjects) {
				// Keys with no root view are skipped.
				if(targetObject.getRootView()!=null){
					targetObject.enableCapsLock(mContext, isCapLock);
				}
			}
		}
	}

	public void onDestroyRender() {
		if (listKeywordObjects!=null && listKeywordObjects.size()>0) {
			for (KeyboardAbstractObject targetObject : listKeywordObjects) {
				targetObject.onDestroyRender();
			}
		}
	}

	public void unfocusAllKeyword(DBFragmentActivity mContext) {
		if (listKeywordObjects!=null && listKeywordObjects.size()>0) {
			for (KeyboardAbstractObject targetObject : listKeywordObjects) {
				targetObject.setIsSelected(mContext, false);
			}
		}
	}
	
	public KeyboardAbstractObject getKeywordObject(int keycode) {
		KeyboardAbstractObject mCurrentObject = null;
		if (listKeywordObjects!=null && listKeywordObjects.size()>0) {
			for (KeyboardAbstractObject targetObject : listKeywordObjects) {
				int first = targetObject.getId();
				// The span is id to id+range-1, and a range of 0 or 1 covers the single code id.
				// For example, id 10 with range 3 covers 10..12, so key code 12 matches and 13
				// does not.
				int last = targetObject.getRange() > 1 ? first+targetObject.getRange()-1 : first;
				if (first <= keycode && keycode <= last) {
					mCurrentObject = targetObject;
					// The first match in list order wins when spans overlap.
					break;
				}
			}
		}
		return mCurrentObject;
	}

	/**
	 * Unlike getKeywordObject, this loop does not break, so every other key gets deselected. If
	 * spans overlap, each matching key stays selected and the last one is returned.
	 */
	public KeyboardAbstractObject focusKeyword(DBFragmentActivity mContext, int keycode) {
		KeyboardAbstractObject mCurrentObject = null;
		if (listKeywordObjects!=null && listKeywordObjects.size()>0) {
			for (KeyboardAbstractObject targetObject : listKeywordObjects) {
				int first = targetObject.getId();
				int last = targetObject.getRange() > 1 ? first+targetObject.getRange()-1 : first;
				if (first <= keycode && keycode <= last) {
					targetObject.setIsSelected(mContext, true);
					mCurrentObject = targetObject;
				} else {
					targetObject.setIsSelected(mContext, false);
				}
			}
		}
		
		return mCurrentObject;
	}

	public void onRender(DBFragmentActivity mContext, LinearLayout parentView, IVirtualKeyboardListener keyboardListener, DBKeyboardView keyboardView) {
		if (listKeywordObjects!=null && listKeywordObjects.size()>0) {
			for (KeyboardAbstractObject targetObject : listKeywordObjects) {
				targetObject.setParentView(keyboardView);
				View targetView = targetObject.onCreateView(mContext, keyboardListener);
				
				if(targetView!=null){
					// A width of 0 with the range as weight makes key widths proportional to their
					// spans, so a range-2 key is twice as wide as a range-1 key.
					LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					lParam.weight = targetObject.getRange();
					parentView.addView(targetView, lParam);
				}
			}
		}
	}
}
