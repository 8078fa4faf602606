/*
 * Fades RecyclerView items. A removed item's alpha animates to 0 over the remove duration, and an
 * added item animates from 0 to 1 over the add duration. Each animation gets the default listener
 * for its holder.
 */
package com.galsavel.alpaca.app.widget.impl;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import com.galsavel.alpaca.app.widget.BaseItemAnimator;

public class FadeInAnimator extends BaseItemAnimator {
    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .alpha(0.0f)
                .setDuration(getRemoveDuration())
                .setListener(new DefaultRemoveVpaListener(holder))
                .start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Must run before animateAddImpl, or the item would already be visible and no fade-in
        // would show.
        ViewCompat.setAlpha(holder.itemView, 0f);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .alpha(1.0f)
                .setDuration(getAddDuration())
                .setListener(new DefaultAddVpaListener(holder))
                .start();
    }
}
