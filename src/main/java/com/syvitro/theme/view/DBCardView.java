/*
 * RelativeLayout that reports every change to its selected state to an optional listener.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DBCardView extends RelativeLayout{
	public interface OnSelectedListener{
		public void onSelectView(boolean isSelected);
	}
	
	public OnSelectedListener onSelectedListener;
	public DBCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DBCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DBCardView(Context context) {
		super(context);
	}

	@Override
	public void setSelected(boolean selected) {
		// The listener runs before super applies the state, so isSelected() still returns the old
		// value inside the callback.
		if(onSelectedListener != null){
			onSelectedListener.onSelectView(selected);
		}
		super.setSelected(selected);
	}
	
	public void setOnSelectedListener(OnSelectedListener onSelectedListener){
		this.onSelectedListener = onSelectedListener;
	}
}
