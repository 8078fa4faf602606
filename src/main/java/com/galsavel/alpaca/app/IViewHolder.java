package com.galsavel.alpaca.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsavel.alpaca.app.render.IViewMapRenderable;
import com.galsavel.alpaca.lang.IReflects;

import java.util.Map;

/**
 * 列表项视图持有者
 * <p>
 * 按字段→视图ID映射把一行数据渲染进 itemView，渲染后通过 {@link com.galsavel.alpaca.app.spi.IViewHolderSpi}
 * 的 renderedItem 通知代表
 */
public class IViewHolder extends RecyclerView.ViewHolder {

    protected Map<String, Integer> dataMapping;

    /**
     * The delegate's methods; empty until delegate(Object) runs.
     */
    protected IReflects reflects = IReflects.analyse(null);

    protected Map<String, Object> data;

    public IViewHolder(View itemView, Map<String, Integer> dataMapping) {
        super(itemView);
        this.dataMapping = dataMapping;
        init();
    }

    public IViewHolder(View itemView) {
        this(itemView, null);
    }

    /**
     * Runs at the end of the constructor.
     */
    protected void init() {
    }

    public IViewHolder delegate(Object delegate) {
        reflects = IReflects.analyse(delegate);
        reflects.find("renderedItem", 1);
        reflects.find("renderedItem", 2);
        reflects.find("renderedItem", 3);
        return this;
    }

    /**
     * Renders the row with IViews' mapping plus this holder's, then calls every renderedItem form.
     */
    public void data(Map<String, Object> data) {
        this.data = data;
        IViewMapRenderable renderable = new IViewMapRenderable();
        if (dataMapping != null) {
            for (Map.Entry<String, Integer> entry : dataMapping.entrySet()) {
                renderable.mapping(entry.getKey(), entry.getValue());
            }
        }
        renderable.data(data).render(itemView, null);
        reflects.invoke("renderedItem", itemView);
        reflects.invoke("renderedItem", itemView, getAdapterPosition());
        reflects.invoke("renderedItem", itemView, getAdapterPosition(), data);
    }
}
