/*
 * Base for a row that tracks its id, its focus flag and which item inside it has focus. Subclasses
 * decide how focus is redrawn and how a direction key is handled.
 */
package com.syvitro.beatx.object;

public abstract class RowPresenterObject {
	private int id;
	protected int currentFocusItemPosition;
	protected boolean isFocus;

	public RowPresenterObject( int id ) {
		this.id = id;
	}

	public int getCurrentFocusItemPosition() {
		return currentFocusItemPosition;
	}
	public void setCurrentFocusItemPosition( int currentFocusItemPosition ) {
		this.currentFocusItemPosition = currentFocusItemPosition;
	}
	public int getId() {
		return id;
	}
	public void setId( int id ) {
		this.id = id;
	}
	public boolean isFocus() {
		return isFocus;
	}
	/**
	 * invalidateFocus runs after the flag is stored, so a subclass reading isFocus there sees the
	 * new value.
	 */
	public void setIsFocus( boolean isFocus ) {
		this.isFocus = isFocus;
		this.invalidateFocus();
	}

	public abstract void invalidateFocus();
	/**
	 * The meaning of the direction codes and of the returned boolean is left to each subclass.
	 */
	public abstract boolean onKeyDirection( int direction );
}
