package com.example.ui.utils.statusbar;

/**
 * Status bar handling of the module screens. A host that styles the status bar itself sets
 * noControlStatusBar, and the modules then leave the bar as they find it.
 */
public class StatusBarUtils {
    public static boolean noControlStatusBar = false;
}
