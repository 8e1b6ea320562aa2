/*
 * A Toolbar subclass with only the two constructors, so it behaves like the support Toolbar and
 * can be inflated from XML.
 */
package com.example.ui.widget.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * The module screens' title bar.
 */
public class SToolBar extends Toolbar {

    public SToolBar(Context context) {
        super(context);
    }

    public SToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
