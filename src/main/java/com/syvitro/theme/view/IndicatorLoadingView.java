/*
 * An ImageView that, on every construction, checks whether its drawable is a frame animation and,
 * if so, keeps it and holds it still on its first frame.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IndicatorLoadingView extends ImageView {
  public AnimationDrawable animDrawable;

  public IndicatorLoadingView(Context context) {
    super(context);
    init();
  }

  public IndicatorLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public IndicatorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public final void init() {
    Drawable drawable = getDrawable();
    // animDrawable stays null when no drawable is set or it is not an AnimationDrawable; stopping
    // before selecting frame 0 leaves a fixed frame.
    if (drawable instanceof AnimationDrawable) {
      animDrawable = (AnimationDrawable) drawable;
      animDrawable.stop();
      animDrawable.selectDrawable(0);
    }

  }

}
