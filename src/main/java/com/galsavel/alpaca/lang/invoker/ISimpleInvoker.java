/*
 * Calls by reflection the first method that can be found and run across several targets. Targets
 * are tried in order, and for each one every method name in order. The first successful call ends
 * the search and its value is returned. Failures are logged and the search moves on. result and
 * canBreak are instance state cleared at the start of each call.
 */
package com.galsavel.alpaca.lang.invoker;

import com.galsavel.alpaca.ILogs;
import com.galsavel.alpaca.lang.IInvoker;

import java.lang.reflect.Method;

import org.nutz.lang.Mirror;

public class ISimpleInvoker implements IInvoker {

	protected Object result;
	protected ILogs log = new ILogs(ISimpleInvoker.class);
	protected boolean canBreak;
	
	/**
	 * Rejects null info and null or empty targets or method names; params may be null.
	 */
	protected boolean check(IInvokerInfo<?> info) {
		if (info == null) {
			return false;
		} else if (info.targets() == null || info.targets().length == 0) {
			return false;
		} else if (info.methods() == null || info.methods().length == 0) {
			return false;
		}
		return true;
	}
	
	protected void invoke(Object target, String[] methods, Object[] params) {
		Mirror<?> m = Mirror.me(target);
		for (String method : methods) {
			// Null params counts as zero arguments, and only ms[0] is tried when several overloads
			// match.
			Method[] ms = m.findMethods(method, params == null ? 0 : params.length);
			if (ms != null && ms.length > 0) {
				log.df("获取对象方法%s.%s(Params:%d)", target.getClass().getName(), method, params == null ? 0 : params.length);
				try {
					result = ms[0].invoke(target, params);
					canBreak = true;
					return;
				} catch (Exception e) {
					log.dft("调用对象方法失败%s.%s(Params:%d)", e, target.getClass().getName(), method, params == null ? 0 : params.length);
				}
			}
		}
	}
	
	@Override
	public <T> T invoke(IInvokerInfo<T> info) {
		if (!check(info)) {
			return null;
		}
		this.canBreak = false;
		result = null;
		for (Object target : info.targets()) {
			invoke(target, info.methods(), info.params());
			if (canBreak) {
				return (T) result;
			} else if (result != null) {
				return (T) result;
			}
		}
		return null;
	}

}
