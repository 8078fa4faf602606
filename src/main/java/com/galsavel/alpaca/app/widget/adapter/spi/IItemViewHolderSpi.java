/*
 * Declares the delegate callbacks that IItemViewHolder invokes by name: three click forms and one
 * long-click form.
 */
package com.galsavel.alpaca.app.widget.adapter.spi;

import android.view.View;

import com.galsavel.alpaca.app.spi.IViewHolderSpi;

public interface IItemViewHolderSpi extends IViewHolderSpi {

    void onItemClick(View item, int position, Object object);

    void onItemClick(View item,int position);

    void onItemClick(View item);


    /**
     * Returning Boolean true consumes the long press; any other result, null included, does not.
     */
    Object onItemLongClick(View item, int position, Object object);

}
