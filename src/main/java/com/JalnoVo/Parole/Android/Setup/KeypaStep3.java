/*
 * Whenever the step is shown, whether first, again or by going back, it makes the Knoten list
 * visible.
 */
package com.JalnoVo.Parole.Android.Setup;

class KeypaStep3 extends ActivityTourBase.TourStep
{
    final ActivityTourKeypa owner;

    KeypaStep3(ActivityTourKeypa owner, String page)
    {
        owner.super(page);
        this.owner = owner;
    }

    @Override
    void onStateChanged(boolean added)
    {
        owner.setListVisible(true);
    }
}
