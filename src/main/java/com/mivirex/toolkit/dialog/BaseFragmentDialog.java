package com.mivirex.toolkit.dialog;

import android.support.v4.app.DialogFragment;

/**
 * This is the base class of all dialogs in this application. This class
 * enables the user to give a DialogFragment a tag. Useful to find
 * a certain dialog among all others before the show().
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    /**
     * Subclasses return the tag that tells this dialog apart from others.
     */
    public abstract String getDialogTag();
}
