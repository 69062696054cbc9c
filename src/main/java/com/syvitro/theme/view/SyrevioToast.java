/*
 * Shows a short message inside an existing layout, either as text or as an image resource, with
 * the other view hidden, and hides the whole layout after a delay posted on a Handler. The
 * constructor finds the two child views once. Each show cancels any pending hide first, and
 * onDestroy drops the pending callbacks.
 */
package com.syvitro.theme.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitro.beatx.DBFragmentActivity;
import com.syvitro.beatx.R;

public class SyrevioToast {

  public ImageView   mImgInfo;
  public TextView    mTvInfoToast;
  public View        mRootLayout;
  /**
   * With no Looper argument, this Handler binds to the looper of the thread that constructs the
   * toast, so the hide runs on that thread.
   */
  public Handler     mHandler        = new Handler();
  public final DBFragmentActivity mContext;

  public SyrevioToast(DBFragmentActivity context, View view) {
    mContext = context;
    mRootLayout = view;
    setUpToast();
  }

  public final void setUpToast() {
    mTvInfoToast = (TextView) (mRootLayout.findViewById(R.id.tv_info));
    mTvInfoToast.setTypeface(mContext.mTypefaceNormal);
    mImgInfo = (ImageView) (mRootLayout.findViewById(R.id.img_status));
  }

  public void onDestroy() {
    mHandler.removeCallbacksAndMessages(null);
  }

  public final void hideToast() {
    mRootLayout.setVisibility(View.GONE);
  }

  public synchronized void showMyToast(final String mess, int duration) {
    if (mRootLayout != null) {
      // Cancelling first lets a later call restart the timer: shows at 0 ms and 1500 ms, each for
      // 2000 ms, hide at 3500 ms, not 2000.
      mHandler.removeCallbacksAndMessages(null);
      if (mRootLayout.getVisibility() != View.VISIBLE) {
        mRootLayout.setVisibility(View.VISIBLE);
      }
      mTvInfoToast.setText(mess);
      mTvInfoToast.setVisibility(View.VISIBLE);
      mImgInfo.setVisibility(View.GONE);
      mHandler.postDelayed(new Runnable() {

        @Override
        public void run() {
          hideToast();
        }
      }, duration);
    }
  }

  /**
   * The int is used as a drawable resource id for the image, not as a string resource.
   */
  public synchronized void showMyToast(int mess, int duration) {
    if (mRootLayout != null) {
      mHandler.removeCallbacksAndMessages(null);
      if (mRootLayout.getVisibility() != View.VISIBLE) {
        mRootLayout.setVisibility(View.VISIBLE);
      }
      mTvInfoToast.setVisibility(View.GONE);
      mImgInfo.setVisibility(View.VISIBLE);
      mImgInfo.setImageResource(mess);
      mHandler.postDelayed(new Runnable() {

        @Override
        public void run() {
          hideToast();
        }
      }, duration);
    }
  }

  public synchronized void showMyToast(int mess) {
    showMyToast(mess, 2000);
  }

  public synchronized void showMyToast(final String mess) {
    showMyToast(mess, 2000);
  }

}
