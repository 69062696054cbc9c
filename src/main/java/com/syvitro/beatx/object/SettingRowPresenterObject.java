/*
 * Row of setting cards that tracks which card has focus. addItem appends a card and renders it at
 * once with the given listener. onKeyDirection moves the inherited currentFocusItemPosition, and
 * invalidateFocus then marks only that card as focused, or none when the row itself lacks focus.
 */
package com.syvitro.beatx.object;

import java.util.ArrayList;

public class SettingRowPresenterObject extends  RowPresenterObject {
	
	private ArrayList<AnimCardObject> listAnimCardObject = new ArrayList<AnimCardObject>();

	public SettingRowPresenterObject(int id) {
		super(id);
		
	}
	public void addItem(AnimCardObject item, AnimCardObject.OnRenderListener listener) {
		if (item != null) {
			listAnimCardObject.add(item);
			item.onRender(listener);
		}
	}

	public ArrayList<AnimCardObject> getListAnimCardObject() {
		return listAnimCardObject;
	}

	public void setListAnimCardObject(ArrayList<AnimCardObject> listAnimCardObject) {
		this.listAnimCardObject = listAnimCardObject;
	}
	@Override
	public boolean onKeyDirection(int keyCode) {
		// While the row has focus, every key is consumed, even one other than 17 or 16, which
		// leaves the position unchanged. Moves are clamped to the list: with three cards at
		// position 2, key 17 gives 3, which is clamped back to 2.
		if (isFocus == true && listAnimCardObject != null) {
			if (keyCode == 17) {
				currentFocusItemPosition++;
				if (currentFocusItemPosition >= listAnimCardObject.size()) {
					currentFocusItemPosition = listAnimCardObject.size() - 1;
				}
			} else if (keyCode == 16) {
				currentFocusItemPosition--;
				if (currentFocusItemPosition < 0) {
					currentFocusItemPosition = 0;
				}
			}

			invalidateFocus();
			return true;
		}
		return false;
	}
	@Override
	public void invalidateFocus() {
		if(listAnimCardObject != null && listAnimCardObject.size() > 0) {
			int len = listAnimCardObject.size();
			for(int i=0; i<len; i++) {
				if (isFocus == true) {
					boolean isFocusAnim = false;
					if (currentFocusItemPosition == i) {
						isFocusAnim = true;
					}
					listAnimCardObject.get(i).setIsFocus(isFocusAnim);
				} else {
					listAnimCardObject.get(i).setIsFocus(false);
				}
			}
		}
	}
}
