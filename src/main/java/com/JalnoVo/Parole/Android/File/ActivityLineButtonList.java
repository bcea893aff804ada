/*
 * A base activity whose LineButton fragments follow rules set by subclasses. Each LineButtonHolder
 * finds its fragment by id, forwards clicks to onButtonClick and registers itself in lineButtons.
 * refreshButtons runs on every resume and applies each holder's visibility and enabled hooks.
 */
package com.JalnoVo.Parole.Android.File;

import android.view.View;

import com.JalnoVo.Android.Widget.LineButton;
import com.JalnoVo.Parole.Android.ParoleActivity;

import java.util.ArrayList;

public class ActivityLineButtonList extends ParoleActivity {

    protected void refreshButtons() {
        for (LineButtonHolder holder : lineButtons)
            holder.updateView();
    }

    protected ArrayList<LineButtonHolder> lineButtons = new ArrayList<>();

    protected class LineButtonHolder {
        public LineButtonHolder(int buttonResourceId) {
            // If no fragment has this id, the constructor returns before registering, so that
            // holder is never refreshed.
            button = (LineButton) getFragmentManager().findFragmentById(buttonResourceId);
            if (button == null)
                return;

            button.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LineButtonHolder.this.onButtonClick();
                }
            });

            lineButtons.add(this);
        }

        protected void onButtonClick() {
        }

        /**
         * Hidden buttons are set to GONE and skip the enabled check; visible ones get their
         * enabled state from isButtonEnabled.
         */
        public void updateView() {
            View view = button.getButtonView();

            if (!isButtonVisible())
                view.setVisibility(View.GONE);
            else {
                view.setVisibility(View.VISIBLE);

                view.setEnabled(isButtonEnabled());
            }
        }

        protected boolean isButtonEnabled() {
            return true;
        }

        protected boolean isButtonVisible() {
            return true;
        }

        protected LineButton button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshButtons();
    }
}
