package com.JalnoVo.Parole.Android.Mail;

import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Parole.Android.AppSettings2;

// Stores the chosen unit size in the settings whenever it changes.
class SizeResizer extends LazyListView.UnitResizer {

    SizeResizer ( FelderControl felderControl, LazyListView listView, float v, float v1, boolean b ) {
        listView.super(v, v1, b);
        feldControl = felderControl;
    }

    @Override
    public void onUnitsChanged ( int newUnits ) {
        AppSettings2.current.felderUnits.set(feldControl.unitResizer.getUnits());
    }

    final FelderControl feldControl;
}
