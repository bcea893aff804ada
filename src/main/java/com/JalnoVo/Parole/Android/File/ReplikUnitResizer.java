package com.JalnoVo.Parole.Android.File;

import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Parole.Android.AppSettings2;

/** Resizes the units of the replik list and stores the size in the settings */

class ReplikUnitResizer extends LazyListView.UnitResizer
{
   private final ActivityReplikList list;

    ReplikUnitResizer(ActivityReplikList list_, LazyListView listView_, float min_, float max_, boolean realTime_)
    {
        listView_.super(min_, max_, realTime_);
        list = list_;
    }
    
    

    @Override
    public void onUnitSizeChanged(int val)
    { AppSettings2.syncDialog.replikUnitSize.set(list.unitResizer.getUnitSize()); }
}
