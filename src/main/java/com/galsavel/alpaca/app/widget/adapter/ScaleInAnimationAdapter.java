/*
 * Wraps another adapter and forwards creation, binding, count and view type to it. After every
 * bind it scales the row view from half size up to full size over 300 ms.
 */
package com.galsavel.alpaca.app.widget.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 包装一个适配器：数量、类型与绑定照原样转交，每行绑定后从一半大小缩放进来
 */
public class ScaleInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public ScaleInAnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The inner adapter binds first, then the animation plays on the bound view.
        adapter.onBindViewHolder(holder, position);
        AnimatorSet scaleIn = new AnimatorSet();
        // Runs on every bind, so a row bound again after scrolling back also scales in from 0.5.
        scaleIn.playTogether(ObjectAnimator.ofFloat(holder.itemView, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(holder.itemView, "scaleY", 0.5f, 1f));
        scaleIn.setDuration(300).start();
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }
}
