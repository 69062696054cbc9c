package com.syvitro.beatx.object;

import android.view.View;

public abstract class AnimCardObject {
	protected boolean isFocus = false; 
	private int id;

	protected View mRootView;
	
	public AnimCardObject(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public boolean isFocus() {
		return isFocus;	
	}

	/**
	 * Runs invalidateFocus and one animation only when the state really changes. isFocus is
	 * updated after them, so subclasses still see the old value inside those calls.
	 */
	public void setIsFocus(boolean active) {
		if(isFocus != active) {
			invalidateFocus();
			
			if(active) {
				startAnimWhenFocus();
			} else {
				startAnimLostFocus();
			}
			
			isFocus = active;	
		}
	}
	
	/**
	 * Khởi tạo view tương ứng với từng index
	 */
	public void onRender(OnRenderListener tabListener) {
		// A null listener leaves mRootView unchanged.
		if(tabListener != null)
			mRootView = tabListener.onRender(AnimCardObject.this);
	}
	
	/**
	 * Update UI khi focus
	 */
	public abstract void invalidateFocus();
	
	/**
	 * thực hiện hiệu ứng khi true
	 */
	public abstract void startAnimWhenFocus();
	
	public abstract void startAnimLostFocus();
	

	/**
	 * Interface thực hiện việc tạo view cho mỗi Tab
	 *
	 */
	public interface OnRenderListener {
		View onRender(AnimCardObject object);
	}
	
	public interface OnSelectedItemListener {
		void onClickItem(AnimCardObject object);
	}
	
	;
}
