/*
 * Holds the rows of a keyboard layout together with a row count and a column count, and finds rows
 * by id or by list position. switchKeyBoard passes a page switch to every row, so all rows move to
 * their next page at the same time. numberRow and numberCol are only stored, and nothing here ties
 * them to the size of the list.
 */
package com.syvitro.beatx.object;

import com.syvitro.beatx.DBFragmentActivity;

import java.util.ArrayList;

public class KeyboardObject {
	private static final String TAG = "KeyboardObject";
	private int numberRow, numberCol;
	private ArrayList<KeyboardRowObject> listKeyboardRowObjects;
	
	public KeyboardObject(int numberRow, ArrayList<KeyboardRowObject> listKeyboardRowObjects) {
		super();
		this.numberRow = numberRow;
		this.listKeyboardRowObjects = listKeyboardRowObjects;
	}

	public KeyboardObject(int numberRow) {
		super();
		this.numberRow = numberRow;
	}

	public int getNumberRow() {
		return numberRow;
	}

	public void setNumberRow(int numberRow) {
		this.numberRow = numberRow;
	}

	public ArrayList<KeyboardRowObject> getListKeyboardRowObjects() {
		return listKeyboardRowObjects;
	}

	public void setListKeyboardRowObjects(ArrayList<KeyboardRowObject> listKeyboardRowObjects) {
		this.listKeyboardRowObjects = listKeyboardRowObjects;
	}
	
	/**
	 * Searches the rows in order and returns the first one whose id matches. Returns null when the
	 * list is null, empty, or has no such row.
	 */
	public KeyboardRowObject getRow(int id) {
		if (listKeyboardRowObjects!=null && listKeyboardRowObjects.size()>0) {
			for (KeyboardRowObject rowObject : listKeyboardRowObjects) {
				if(rowObject.getId()==id) {
					return rowObject;
				}
			}
		}
		return null;
	}
	
	/**
	 * The index is not checked against the list size. A null or empty list gives null, but an
	 * index out of range on a non-empty list throws from ArrayList.
	 */
	public KeyboardRowObject getRowWithIndex(int index) {
		if (listKeyboardRowObjects!=null && listKeyboardRowObjects.size()>0) {
			return listKeyboardRowObjects.get(index);
		}
		return null;
	}
	
	/**
	 * Each row cycles its own pages, and rows with a single page are left unchanged.
	 */
	public void switchKeyBoard(DBFragmentActivity mContext) {
		if (listKeyboardRowObjects!=null && listKeyboardRowObjects.size()>0) {
			for (KeyboardRowObject rowObject : listKeyboardRowObjects) {
				rowObject.onSwitchPage(mContext);
			}
		}
	}

	public int getNumberCol() {
		return numberCol;
	}

	public void setNumberCol(int numberCol) {
		this.numberCol = numberCol;
	}
}
