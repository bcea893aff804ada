/*
 * On its first visit the step switches the activity to the activity_tour menu; every visit,
 * forward or back, refreshes the menu.
 */
package com.JalnoVo.Parole.Android.Setup;

import com.JalnoVo.DataSafe.R;

class KeypaStep2 extends ActivityTourBase.TourStep
{
    final ActivityTourKeypa owner;

    KeypaStep2(ActivityTourKeypa owner, String page)
    {
        owner.super(page);
        this.owner = owner;
    }

    @Override
    void onStateChanged(boolean added)
    {
        if (added) owner.setMenuResource(R.menu.activity_tour);
        owner.updateMenu();
    }
}
