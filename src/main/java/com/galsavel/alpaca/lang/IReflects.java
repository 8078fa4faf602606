/*
 * Wraps one target and caches methods found by name and argument count, so find must run before
 * invoke for each pair. find("run", 2) stores the first match under "run$2", and invoke("run", a,
 * b) calls it; a missing entry, null target or failed call returns null.
 */
package com.galsavel.alpaca.lang;

import com.galsavel.alpaca.ILogs;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.nutz.lang.Mirror;

/**
 * 类反射
 * 
 * 
 */
public class IReflects {
	public Map<String, Method> methodMapping = new HashMap<String, Method>();
	private ILogs logs = ILang.NEW(ILogs.class).tag(getClass().getName());
	public Object target;
	public Mirror<?> mirror;

	private IReflects(Object target) {
		this.target = target;
		if (this.target != null)
			this.mirror = Mirror.me(target);
	}

	public static IReflects analyse(Object obj) {
		return new IReflects(obj);
	}

	public IReflects find(String method, int args) {
		if (mirror != null) {
			Method[] ms = mirror.findMethods(method, args);
			if (ms != null && ms.length > 0) {
				// Only the first method of that name and count is kept, and a later find with the
				// same key replaces it.
				methodMapping.put(method + "$" + args, ms[0]);
				logs.df("Find Method(%s) for args(%d)", method, args);
			}
		}
		return this;
	}

	public Object invoke(String name, Object... objects) {
		if (mirror != null) {
			String n = name + "$" + (objects == null ? 0 : objects.length);
			Method m = methodMapping.get(n);
			if (m != null) {
				logs.df("Invoke Method(%s) for args(%d)", name, objects != null ? objects.length : 0);
				try {
					return m.invoke(target, objects);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
