/*
 * Keeps one instance per key in a thread-local Context and builds instances by reflection, with
 * helpers that call methods found through nutz Mirror. S returns the stored instance for a key or
 * creates it with NEW and stores it; ST does the same under a key prefixed with the thread's
 * random name. NEW tries a no-argument instance first, then each public constructor.
 */
package com.galsavel.alpaca.lang;

import com.galsavel.alpaca.ILogs;
import com.galsavel.alpaca.lang.annotation.Release;
import com.galsavel.alpaca.lang.invoker.ISimpleInvokerInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;

import org.nutz.lang.Mirror;
import org.nutz.lang.util.Context;
import org.nutz.lang.util.SimpleContext;

public final class ILang {
	private static ILogs log = new ILogs();
	/**
	 * One random UUID per thread; since CTX is already per thread, the prefix only keeps ST
	 * entries apart from S entries, so S(Foo.class) and ST(Foo.class) give two instances.
	 */
	protected static ThreadLocal<String> CTXNAME = new ThreadLocal<String>() {
		protected String initialValue() {
			return UUID.randomUUID().toString();
		}
	};
	protected static ThreadLocal<Context> CTX = new ThreadLocal<Context>() {
		protected Context initialValue() {
			return new SimpleContext();
		}
	};

	@SuppressWarnings("unchecked")
	@Release
	public static <T> T S(Class<T> cls, Object... objects) {
		return (T) S(cls.getName(), cls, objects);
	}

	@Release
	public static <T> T S(String key, Class<T> cls, Object... objects) {
		T t = null;
		Context context = CTX.get();
		if (context.has(key))
			t = context.getAs(cls, key);
		if (t == null) {
			try {
				t = NEW(cls, objects);
				context.set(key, t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	@Release
	public static <T> T ST(Class<T> cls, Object... objects) {
		return S(CTXNAME.get().concat(cls.getName()), cls, objects);
	}

	@SuppressWarnings("unchecked")
	public static <T> T NEW(Class<T> cls, Object... objs) {
		T t = null;
		boolean isNone = objs == null || objs.length == 0;
		// 处理式方案
		// 1.无参数
		// 1.1 无参构造
		if (isNone) {
			try {
				return cls.newInstance();
			} catch (Exception e) {
				log.dft("\u6784\u9020\u5b9e\u4f8b\u5316\u5bf9\u8c61\u5931\u8d25\uff1a%s", e, cls.getName());
			}
		}
		Constructor<T>[] clss = null;
		try {
			clss = (Constructor<T>[]) cls.getConstructors();
		} catch (Exception e) {
			log.dft("\u83b7\u53d6\u66f4\u591a\u6784\u9020\u51fd\u6570\u5931\u8d25\uff1a%s", e, cls.getName());
		}
		// 2.更多构造函数
		// 2.1 更多方式构造：有参无参都可行
		if (clss != null) {
			try {
				Object[] inPs = objs;
				// Constructors are tried in the order getConstructors returns them, which Java
				// leaves unspecified, and the first that builds an object wins; caller arguments
				// go to every constructor and mismatches just fail in _new. Example: Foo with only
				// Foo(Bar), called without arguments, fails newInstance, then gets NEW(Bar) and
				// calls Foo(bar).
				for (Constructor<T> cons : clss) {
					Class<?>[] ps = cons.getParameterTypes();
					// Without caller arguments, each parameter is built by a recursive NEW, afresh
					// for each constructor tried.
					if ((objs == null || objs.length == 0) && ps != null) {
						inPs = new Object[ps.length];
						for (int j = 0; j < ps.length; j++) {
							inPs[j] = NEW(ps[j]);
						}
					}
					t = _new(cons, inPs);
					if (t != null)
						return t;
				}
			} catch (Exception e) {
				log.dft("\u66f4\u591a\u65b9\u5f0f\u6784\u9020\u5bf9\u8c61\u5b9e\u4f8b\u5316\u5931\u8d25\uff1a%s", e, cls.getName());
			}
		}
		return t;
	}

	/**
	 * Any failure, such as wrong arguments or an exception inside the constructor, gives null so
	 * the caller moves on.
	 */
	private static <T> T _new(Constructor<T> cons, Object... objs) {
		T o = null;
		try {
			o = cons.newInstance(objs);
		} catch (Exception e) {
		}
		return o;
	}

	public static synchronized void mergeContext(Context to, Context from) {
		synchronized (to) {
			to.putAll(from);
		}
	}

	/**
	 * Keys of both survive; from overrides shared keys. to {a:1, b:2} with from {b:3, c:4}
	 * gives {a:1, b:3, c:4}.
	 */
	public static AlpacaContext getMergeContext(final Context to, final Context from) {
		final AlpacaContext context = new AlpacaContext();
		context.putAll(to);
		context.putAll(from);
		return context;
	}

	/**
	 * mirror Method Invoke
	 */
	public static Object invoke(Object obj, String method, Object... objects) {
		if (obj != null) {
			Mirror<?> mirror = Mirror.me(obj);
			// Methods are matched by name and argument count only; the first is called without
			// checking types, and a failure is rethrown inside a RuntimeException.
			Method[] methods = mirror.findMethods(method, objects != null ? objects.length : 0);
			if (methods != null && methods.length > 0) {
				try {
					if (methods.length != 0) {
						Method m = methods[0];
						return m.invoke(obj, objects);
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
		return null;
	}

	// invokeAs TargetObject Be Method Applied On
	public static Object invokeAs(Object obj, Class<?> inter, Object... objects) {
		Object o = null;
		if (obj != null) {
			Mirror<?> mirror = Mirror.me(obj);
			if (mirror.isOf(inter)) {
				try {
					// Without arguments the first method the interface lists is called; with
					// arguments, the first whose parameter types accept every argument.
					Method[] ms = inter.getDeclaredMethods();
					if (ms != null && ms.length != 0) {
						if (objects == null || objects.length == 0)
							o = ms[0].invoke(obj);
						else
							for (Method m : ms) {
								if (_match(m.getParameterTypes(), objects)) {
									return m.invoke(obj, objects);
								}
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return o;
	}

	public static Object invokeAs(Object obj, Class<?> inter, String name, Object... objects) {
		if (obj != null) {
			Mirror<?> mirror = Mirror.me(obj);
			boolean of = mirror.isOf(inter);
			try {
				if (of) {
					// The interface only gates the call; methods are looked up by name and count
					// on the object's own class.
					Method[] ms = mirror.findMethods(name, objects == null ? 0 : objects.length);
					if (ms != null)
						for (Method m : ms) {
							if (_match(m.getParameterTypes(), objects)) {
								return m.invoke(obj, objects);
							}
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static boolean _match(Class<?>[] ts, Object[] objs) {
		if (ts == null || objs == null || ts.length != objs.length) {
			return false;
		}
		for (int i = 0; i < ts.length; i++) {
			Mirror<?> mirror = Mirror.me(objs[i]);
			if (!mirror.isOf(ts[i]))
				return false;
		}
		return true;
	}

	public static boolean isInterface(Object obj, Class<?> inter) {
		boolean f = false;
		if (obj != null && inter != null) {
			Mirror<?> mirror = Mirror.me(obj);
			f = mirror.isOf(inter);
		}
		return f;
	}

	public static <T> ISimpleInvokerInfo<T> invokerInfo(Class<T> cls) {
		// Repeated calls on one thread reuse and reconfigure the same stored info object, since ST
		// keeps one per class.
		return ILang.ST(ISimpleInvokerInfo.class).returnType(cls);
	}
}
