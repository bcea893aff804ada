package com.JalnoVo.Parole.Android.Setup;

class KeypaStep1 extends ActivityTourBase.TourStep
{
    final ActivityTourKeypa owner;

    KeypaStep1(ActivityTourKeypa owner, String page)
    {
        owner.super(page);
        this.owner = owner;
    }

    @Override
    void onStateChanged(boolean added)
    {
        // The list stays hidden while the menu is shown, and the menu opens only on the first
        // visit.
        owner.setListVisible(false);
        if (added) owner.showTourMenu();
    }
}
