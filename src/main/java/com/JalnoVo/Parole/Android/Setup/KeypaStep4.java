/*
 * Passes its autoAdvance flag on to the base step, and shows the Knoten list on every visit to
 * this step.
 */
package com.JalnoVo.Parole.Android.Setup;

class KeypaStep4 extends ActivityTourBase.TourStep
{
    final ActivityTourKeypa owner;

    KeypaStep4(ActivityTourKeypa owner, String page, boolean autoAdvance)
    {
        owner.super(page, autoAdvance);
        this.owner = owner;
    }

    @Override
    void onStateChanged(boolean added)
    {
        owner.setListVisible(true);
    }
}
