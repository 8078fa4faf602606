/*
 * Base class for renderers. It holds the data to draw, an optional delegate object and a logger
 * that init sets up. delegate unwraps an IDelegateAble to its own delegate, analyses the result
 * with IReflects, and then calls the onDelegateReflects hook so subclasses can read values from
 * it. By default canRender refuses every view, and render only records the view's context.
 */
package com.galsavel.alpaca.app.render;

import android.content.Context;
import android.view.View;

import com.galsavel.alpaca.IDelegateAble;
import com.galsavel.alpaca.ILogs;
import com.galsavel.alpaca.app.IAppConstant;
import com.galsavel.alpaca.app.IRenderFormat;
import com.galsavel.alpaca.app.IRenderable;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.lang.IReflects;

/**
 * 可渲染内容表示的虚基类
 */
public abstract class IAbstractRenderable<E> implements IRenderable<E>, IDelegateAble, IAppConstant {

	protected Context context;
	
	protected Object data;
	
	protected Object delegate;
	
	protected ILogs log;
	
	protected IReflects reflects;
	
	/**
	 * init runs from this constructor, so a subclass that overrides init runs before its own field
	 * initializers.
	 */
	public IAbstractRenderable() {
		init();
	}
	
	protected void init() {
		log = ILang.ST(ILogs.class);
		log.tag("AlpacaRender");
	}
	
	@Override
	public boolean canRender(View view) {
		return false;
	}
	
	public IAbstractRenderable<E> data(Object data) {
		this.data = data;
		return this;
	}
	
	@Override
	public Object getDelegate() {
		return delegate;
	}

	@Override
	public IAbstractRenderable<E> delegate(Object delegate) {
		// The field is cleared first, so passing null drops an earlier delegate; reflects and the
		// hook are then left as they were.
		this.delegate = null;
		if(delegate != null) {
			if(delegate instanceof IDelegateAble) {
				this.delegate = ((IDelegateAble)delegate).getDelegate();
			} else {
				this.delegate = delegate;
			}
		}
		if(this.delegate != null) {
			reflects = IReflects.analyse(this.delegate);
			onDelegateReflects();
		}
		return this;
	}
	
	protected void onDelegateReflects() {
	}

	@Override
	public void render(View view, IRenderFormat<E> viewForamt) {
		if(view != null) {
			context = view.getContext();
		}
	}

	/**
	 * 取消当前View的渲染(可能由具体渲染器实现)
	 * @param view
	 */
	@Override
	public void cancelRender(View view) {
	}
}
