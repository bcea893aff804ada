/*
 * Hides the Knoten list each time the step is shown, either going forward or coming back.
 */
package com.JalnoVo.Parole.Android.Setup;

class KeypaStep5 extends ActivityTourBase.TourStep
{
    final ActivityTourKeypa owner;

    KeypaStep5(ActivityTourKeypa owner, String page)
    {
        owner.super(page);
        this.owner = owner;
    }

    @Override
    void onStateChanged(boolean added)
    {
        owner.setListVisible(false);
    }
}
