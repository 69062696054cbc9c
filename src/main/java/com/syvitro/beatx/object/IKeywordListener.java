/*
 * Callback contract for three View events: gaining focus, losing focus and enter.
 */
package com.syvitro.beatx.object;

import android.view.View;

public interface IKeywordListener {
    public void onActionFocus(View view);
    public void onActionReleaseFocus(View view);
    public void onActionEnter(View view);
}
