package com.JalnoVo.Parole.Android.Setup;

class KeypaStep1 extends ActivityTourBase.TourStep
{
    final ActivityTourKeypa owner;

    KeypaStep1(ActivityTourKeypa owner, String page)
    {
        // The step stays on screen once the menu it opens has completed it.
        owner.super(page, true);
        this.owner = owner;
    }

    @Override
    void onStateChanged(boolean added)
    {
        // The list stays hidden while the menu is shown, and the menu opens only on the first
        // visit, once the step is on screen: opening it completes the step.
        owner.setListVisible(false);
        if (added) owner.getWindow().getDecorView().post(owner::showTourMenu);
    }
}
