/*
 * A small stand-in for VerticalDividerItemDecoration of the RecyclerView-FlexibleDivider library
 * (com.yqritc:recyclerview-flexibledivider), compiled with the app. The app only implements its
 * MarginProvider interface and never builds the decoration, so only the interface is kept.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.support.v7.widget.RecyclerView;

public class VerticalDividerItemDecoration {

    /**
     * Supplies the top and bottom insets of each divider.
     */
    public interface MarginProvider {

        int dividerTopMargin(int position, RecyclerView parent);

        int dividerBottomMargin(int position, RecyclerView parent);
    }
}
