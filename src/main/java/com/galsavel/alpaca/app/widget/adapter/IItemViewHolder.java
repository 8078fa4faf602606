/*
 * Relays clicks and long clicks on an adapter item's root view to a delegate through the inherited
 * reflects helper. delegate registers names and argument counts with reflects. init makes this
 * holder the click and long-click listener of itemView. A click passes all three onItemClick forms
 * to reflects.invoke, with the view, its adapter position and the bound data.
 */
package com.galsavel.alpaca.app.widget.adapter;

import android.view.View;

import com.galsavel.alpaca.app.IViewHolder;

import java.util.Map;

/**
 * Adapter Item 带有单击功能的视图层数据
 * <p>
 * 增加了Item的常见点击功能，单击，长按
 */
public class IItemViewHolder extends IViewHolder implements View.OnClickListener, View.OnLongClickListener {


    public IItemViewHolder(View itemView, Map<String, Integer> dataMapping) {
        super(itemView, dataMapping);
    }

    public IItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public IItemViewHolder delegate(Object delegate) {
        super.delegate(delegate);
        reflects.find("onItemClick", 1);
        reflects.find("onItemClick", 2);
        reflects.find("onItemClick", 3);
        reflects.find("onItemLongClick", 3);
        return this;
    }

    @Override
    protected void init() {
        super.init();
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        reflects.invoke("onItemClick", itemView);
        reflects.invoke("onItemClick", itemView, getAdapterPosition());
        reflects.invoke("onItemClick", itemView, getAdapterPosition(), data);
    }

    @Override
    public boolean onLongClick(View v) {
        Object o = reflects.invoke("onItemLongClick", itemView, getAdapterPosition(), data);
        // Only a Boolean true result consumes the long press; null or any other result returns
        // false, so the event is not consumed.
        return o != null && (Boolean.class.isAssignableFrom(o.getClass()) || boolean.class.isAssignableFrom(o.getClass())) ? (Boolean) o : false;
    }
}
