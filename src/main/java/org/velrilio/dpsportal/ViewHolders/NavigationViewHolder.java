package org.velrilio.dpsportal.ViewHolders;

import android.widget.TextView;

/**
 * Holds a navigation list item.
 */
public class NavigationViewHolder {

    /**
     * Stays null until the adapter assigns it from an inflated row.
     */
    public TextView mNavigationItemTextView;
}
