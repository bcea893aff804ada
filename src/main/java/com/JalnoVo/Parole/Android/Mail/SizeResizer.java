/*
 * Persists the list's unit size in AppSettings2, from which FelderControl restores it on its next
 * onCreateView.
 */
package com.JalnoVo.Parole.Android.Mail;

import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Parole.Android.AppSettings2;

// Stores the chosen unit size in the settings whenever it changes.
class SizeResizer extends LazyListView.UnitResizer {

    SizeResizer ( FelderControl felderControl, LazyListView listView, float min, float max, boolean realTime ) {
        listView.super(min, max, realTime);
        feldControl = felderControl;
    }

    @Override
    public void onUnitsChanged ( int newUnits ) {
        // The units are read back from the control's resizer; the newUnits argument is not used.
        AppSettings2.current.felderUnits.set(feldControl.unitResizer.getUnits());
    }

    final FelderControl feldControl;
}
