/*
 * Composite renderer that passes each call on to a list of child renderers. Each new instance gets
 * one child per class in the shared static registry, obtained through ILang.ST, plus any children
 * added later. delegate is passed to every child. canRender is true if any child accepts the view,
 * and render gives the current data to each accepting child in list order.
 */
package com.galsavel.alpaca.app.render;

import android.view.View;

import com.galsavel.alpaca.app.IRenderFormat;
import com.galsavel.alpaca.lang.ILang;

import java.util.ArrayList;
import java.util.List;

/**
 * 由多个可渲染内容集合而成的
 * 可渲染容器, 顺序执行其包
 * 含的渲染内容的渲染操作
 * 
 */
public class IComboRenderable extends IAbstractRenderable<Object> {

	/**
	 * Registration is process-wide and only affects instances built afterwards, since the
	 * constructor copies the list; it starts with the data and image renderers.
	 */
	private static List<Class<? extends IAbstractRenderable>> GLOABLE_RENDERS = new ArrayList<Class<? extends IAbstractRenderable>>();
	
	static {
		addGloableRender(IDataRenderable.class);
		addGloableRender(IImageRenderable.class);
	}
	
	public static void addGloableRender(Class<? extends IAbstractRenderable> render) {
		if(render != null) GLOABLE_RENDERS.add(render);
	}
	
	protected List<IAbstractRenderable> renderables;
	
	public IComboRenderable() {
		renderables = new ArrayList<IAbstractRenderable>();
		for(Class<? extends IAbstractRenderable> clz : GLOABLE_RENDERS) {
			renderables.add(ILang.ST(clz));
		}
	}
	
	public IComboRenderable addRenderable(IAbstractRenderable renderable) {
		if(renderables == null) renderables = new ArrayList<IAbstractRenderable>();
		renderables.add(renderable);
		return this;
	}

	@Override
	public IComboRenderable delegate(Object delegate) {
		super.delegate(delegate);
		if(renderables != null) {
			for(IAbstractRenderable i : renderables) {
				// Children get the raw argument rather than the unwrapped delegate, so each child
				// does its own unwrapping and reflection.
				i.delegate(delegate);
			}
		}
		return this;
	}

	@Override
	public boolean canRender(View view) {
		boolean is = false;
		if(renderables != null) {
			for(IAbstractRenderable i : renderables) {
				if(i.canRender(view)) {
					is = true;
					break;
				}
			}
		}
		return is;
	}

	@Override
	public void render(View view, IRenderFormat<Object> viewForamt) {
		if(renderables != null) {
			for(IAbstractRenderable i : renderables) {
				if(i.canRender(view)) {
					i.data(data).render(view, viewForamt);
				}
			}
		}
	}

	@Override
	public void cancelRender(View view) {
		super.cancelRender(view);
		if(renderables != null) {
			for(IAbstractRenderable i : renderables) {
				i.cancelRender(view);
			}
		}
	}

	
}
