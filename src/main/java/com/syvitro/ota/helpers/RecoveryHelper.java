/*
 * Builds a table of recovery types keyed by integer id, filled once in the constructor.
 */
package com.syvitro.ota.helpers;

import android.content.Context;
import android.util.SparseArray;

import com.syvitro.ota.helpers.recovery.CwmBasedRecovery;
import com.syvitro.ota.helpers.recovery.TwrpRecovery;

public class RecoveryHelper {
    /**
     * Declared as a raw SparseArray, so values read from it must be cast by the caller.
     */
    public SparseArray mRecoveries = new SparseArray<>();
    public Context mContext;

    public RecoveryHelper(Context context) {
        mContext = context;
        // keyed by recovery id: 2 = CWM based, 1 = TWRP
        mRecoveries.put(2, new CwmBasedRecovery(context));
        mRecoveries.put(1, new TwrpRecovery());
    }
}
