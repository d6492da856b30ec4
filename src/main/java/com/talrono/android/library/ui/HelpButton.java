/*
 * Keeps one flag, isHelp, which setHelp changes together with the label and the content
 * description. init starts in help mode and installs a click listener that hands the flag to the
 * HelpClickListener, if one is set. Callers switch modes through setHelp.
 */
package com.talrono.android.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Small button beside the card field: "?" (help) while nothing is entered, "X" (clear) otherwise.
 * The listener is told which of the two was pressed.
 */
public class HelpButton extends Button {

    private boolean isHelp = true;
    private HelpClickListener helpClickListener;

    public HelpButton(final Context context) {
        super(context);
        init();
    }

    public HelpButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HelpButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setHelp(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (helpClickListener != null) {
                    // The flag is read at click time, so a setHelp call made after the listener
                    // was set still changes what the listener receives.
                    helpClickListener.onClick(isHelp);
                }
            }
        });
    }

    public void setHelp(boolean isHelp) {
        this.isHelp = isHelp;
        setText(isHelp ? "?" : "X");
        setContentDescription(isHelp ? "Help" : "Clear");
    }

    public void setHelpClickListener(HelpClickListener helpClickListener) {
        this.helpClickListener = helpClickListener;
    }

    public interface HelpClickListener {
        void onClick(boolean isHelp);
    }
}
