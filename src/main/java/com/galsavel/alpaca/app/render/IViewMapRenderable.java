/*
 * Renders an object or a Map into a container view field by field. A mapping from field names to
 * view ids, seeded from IViews.dataMapping, decides which fields count. The view for each field is
 * looked up once by IInjects and cached on the container's tag. For each mapped field whose view
 * the inner IComboRenderable accepts, the delegate's preRender can veto the field; otherwise the
 * combo renders the value and rendered is called.
 */
package com.galsavel.alpaca.app.render;

import android.annotation.SuppressLint;
import android.view.View;

import com.galsavel.alpaca.R;
import com.galsavel.alpaca.app.IInjects;
import com.galsavel.alpaca.app.IRenderFormat;
import com.galsavel.alpaca.lang.AlpacaContext;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.lang.IReflects;
import com.galsavel.alpaca.util.IViews;

import java.util.Map;

import org.nutz.lang.Lang;
import org.nutz.lang.Strings;

/**
 * 对当前View容器进行，基于data字段名对应于View变量名的
 * 自动渲染实现
 * 
 * 
 */
@SuppressLint("UseSparseArrays")
public class IViewMapRenderable extends IAbstractRenderable<Object> {
	
	protected IComboRenderable comboRenderable;
	
	/**
	 * Hides the inherited reflects field; delegate sets it from the raw argument, and render uses
	 * it for the preRender and rendered callbacks.
	 */
	protected IReflects reflects;
	
	protected AlpacaContext dataMapping;
	
	public IViewMapRenderable() {
		comboRenderable = ILang.S(IComboRenderable.class);
		mapping(IViews.dataMapping());
	}
	
	@Override
	public IViewMapRenderable data(Object data) {
		super.data(data);
		return this;
	}

	@Override
	public IViewMapRenderable delegate(Object delegate) {
		super.delegate(delegate);
		comboRenderable.delegate(delegate);
		this.reflects = IReflects.analyse(delegate);
		this.reflects.find("preRender", 2);
		this.reflects.find("rendered", 2);
		return this;
	}

	@Override
	public boolean canRender(View view) {
		return comboRenderable.canRender(view);
	}
	
	public AlpacaContext dataMapping() {
		if(dataMapping == null) dataMapping = new AlpacaContext();
		return dataMapping;
	}
	
	public IViewMapRenderable mapping(String field, int viewId) {
		if(!Strings.isBlank(field)) {
			dataMapping().set(field, viewId);
		}
		return this;
	}
	
	public IViewMapRenderable mapping(AlpacaContext mapping) {
		dataMapping();
		if(mapping != null) {
			dataMapping.putAll(mapping.getInnerMap());
		}
		return this;
	}

	@Override
	public void render(View view, IRenderFormat<Object> viewForamt) {
		super.render(view, viewForamt);
		if(data == null)
			return;
		// 定义所有的渲染属性名 字段值 K->V
		Map<String, Object> fieldValMap = null;
		if(data instanceof Map) {
			fieldValMap = (Map<String, Object>)data;
		} else {
			fieldValMap = Lang.obj2map(data);
		}
		// The cached lookup is reused even if the mapping changes later, because the tag is only
		// filled while it is empty.
		Map<String, View> fieldMap = field2View(view);
		if(fieldValMap == null) return;
		for(String key : fieldValMap.keySet()) {
			if(!dataMapping().has(key)) continue;
			if(!fieldMap.containsKey(key)) continue;
			View v = fieldMap.get(key);
			if(v == null || !comboRenderable.canRender(v)) continue;
			Object d = fieldValMap.get(key);
			log.df("调用${Delegate}的preRender(View:%d, Data:%s)方法，并校验是否可进行渲染", v.getId(), d);
			Object ret = null;
			if(this.reflects != null) {
				ret = this.reflects.invoke("preRender", v, d);
			}
			// Only a result whose string form is not "true", ignoring case, skips the field; a
			// null result, as when there is no reflects, lets rendering go on.
			if(ret != null && !Boolean.parseBoolean(ret.toString())) {
				continue;
			}
			// The same combo instance serves every field, so its data is replaced before each
			// render.
			comboRenderable.data(d).render(v, viewForamt);
			log.df("调用${Delegate}的rendered(View:%d, Data:%s)方法，完成渲染回调", v.getId(), d);
			if(this.reflects != null) {
				this.reflects.invoke("rendered", v, d);
			}
		}
	}

	protected Map<String, View> field2View(View targetView) {
		Map<String, View> fieldMap = null;
		if(targetView != null) {
			fieldMap = (Map<String, View>) targetView.getTag(R.id.tag_of_view_map);
			if(fieldMap == null) {
				fieldMap = IInjects.inject(targetView, dataMapping());
				targetView.setTag(R.id.tag_of_view_map, fieldMap);
				log.df("生成String-View对照表，并保存至%s tag映射下", String.valueOf(R.id.tag_of_view_map));
			} else {
				log.d("已存在String-View对照表");
			}
		}
		return fieldMap;
	}
	
}
