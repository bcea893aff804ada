/*
 * Variant of ActivityShowAnhang whose showDetails hook returns true.
 */
package com.JalnoVo.Parole.Android.Attach;

public class ActivityShowAnhangDetails extends ActivityShowAnhang {

    @Override
    protected boolean showDetails() {
        return true;
    }
}
