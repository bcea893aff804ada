/*
 * Runs a six-step tour where each step is completed by the action it teaches: opening the tour
 * menu, building the options menu, editing a list entry, changing the list zoom, locking and
 * opening help. The steps are added in onCreate, before the base's onPostCreate shows the first,
 * and the tour's end closes the activity.
 */
package com.JalnoVo.Parole.Android.Setup;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.DataSafe.R;

public class ActivityTourKeypa extends ActivityTourBase
{
    private TourStep step1 = new KeypaStep1(this, "help_take_a_tour_1.asp");
    private TourStep step2 = new KeypaStep2(this, "help_take_a_tour_2.asp");
    private TourStep step3 = new KeypaStep3(this, "help_take_a_tour_3.asp");
    private TourStep step4 = new KeypaStep4(this, "help_take_a_tour_4.asp", true);
    private TourStep lockStep = new KeypaStep5(this, "help_take_a_tour_5.asp");
    private TourStep helpStep = new TourStep("help_take_a_tour_6.asp");

    @Override
    protected void onMenuButton(int id)
    {
        // Lock and help finish their step only when it is on screen; the base then opens help or
        // calls handleLock.
        if (id == R.id.an_btn_lockAndExit)
            lockStep.finishIfCurrent();
        else if (id == R.id.an_btn_help)
            helpStep.finishIfCurrent();
        super.onMenuButton(id);
    }

    @Override
    protected boolean handleLock()
    {
        // Completes lockStep even ahead of its turn, so advanceStep later skips it, and true keeps
        // the activity open.
        lockStep.complete();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_keypa);

        // The order of these calls is the tour order.
        addStep(step1);
        addStep(step2);
        addStep(step3);
        addStep(step4);
        addStep(lockStep);
        addStep(helpStep);

        // The options menu (from step 2 on) opens the tour's menu again, where the last step is done.
        menuHandler.addAction(R.id.att_menuTour, new MenuAction()
        {
            @Override
            public boolean execute(MenuItem item)
            {
                showTourMenu();
                return true;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onMenuOpened()
    {
        super.onMenuOpened();
        step1.complete();
    }

    @Override
    protected void onTourFinished()
    {
        super.onTourFinished();
        finish();
    }

    @Override
    protected void onLockRequested()
    {
        lockStep.finishIfCurrent();
    }

    @Override
    protected void onKnotenEdited()
    {
        super.onKnotenEdited();
        step3.complete();
    }

    @Override
    protected void onZoomChanged()
    {
        super.onZoomChanged();
        step4.complete();
    }

    protected void addMenuItems(Menu menu)
    {
        super.addMenuItems(menu);
        step2.complete();
    }
}
