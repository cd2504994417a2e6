package org.velrilio.dpsportal.ViewHolders;

import android.widget.TextView;

/**
 * Holds a term selector item.
 */
public class TermSelectorViewHolder {

    /**
     * Stays null until the adapter assigns it from an inflated row.
     */
    public TextView mTermSelectorTextView;
}
