/*
 * Puts an object and the chain of delegates behind it into the given invoker info as targets, then
 * hands that info to the calling thread's ISimpleInvoker from ILang.ST and returns its result. The
 * two entry points differ only in target order, and a null start object returns null without
 * touching the info.
 */
package com.galsavel.alpaca.lang;

import com.galsavel.alpaca.IDelegateAble;
import com.galsavel.alpaca.lang.invoker.ISimpleInvoker;
import com.galsavel.alpaca.lang.invoker.ISimpleInvokerInfo;

import java.util.ArrayList;
import java.util.List;

import org.nutz.lang.Mirror;

/**
 * 类似 Javascript 原型链 Prototype
 * 
 */
public final class IDelegates {
	/**
	 * 由顶向下(IDo 低层处理之后再高层处理) 类似Javascript原型链
	 * Prototype 下向上执行
	 */
	public static <T> T effervesceInvoke(IDelegateAble delegateAble, ISimpleInvokerInfo<T> infos) {
		final Object o;
		if (delegateAble != null) {
			infos.targets(delegates(delegateAble, true).toArray());
			o = ILang.ST(ISimpleInvoker.class).invoke(infos);
		} else
			o = null;
		return ((T) o);
	}

	/**
	 * 由底向上执行
	 */
	public static <T> T reverseEffervesceInvoke(IDelegateAble delegateAble, ISimpleInvokerInfo<T> infos) {
		final Object o;
		if (delegateAble != null) {
			infos.targets(delegates(delegateAble, false).toArray());
			o = ILang.ST(ISimpleInvoker.class).invoke(infos);
		} else
			o = null;
		return ((T) o);
	}

	/**
	 * 
	 * @param asc
	 *            true 为由顶向下(IDo 低层处理之后再高层处理) 类似Javascript原型链Prototype
	 */
	@SuppressWarnings("unchecked")
	private static List<Object> delegates(Object delegate, boolean asc) {
		List<Object> ds = new ArrayList<Object>();
		if (delegate != null) {
			if (asc) {
				ds.add(delegate);
				Mirror<?> mirror = Mirror.me(delegate);
				if (mirror.isOf(IDelegateAble.class))
					ds.addAll(delegates(((IDelegateAble) delegate).getDelegate(), asc));
			} else {
				Mirror<?> mirror = Mirror.me(delegate);
				if (mirror.isOf(IDelegateAble.class))
					ds.addAll(delegates(((IDelegateAble) delegate).getDelegate(), asc));
				ds.add(delegate);
			}
		}
		return ds;
	}
}
