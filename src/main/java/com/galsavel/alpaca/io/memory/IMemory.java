/*
 * Caches IElement entries in one static LinkedHashMap that every IMemory instance shares, keyed by
 * each element's key. write stores an element, and read returns its value unless the element is
 * invalid or past its lifetime, unwrapping soft and weak references; read and delete drop stale
 * entries as they meet them. Each operation first asks _check, so a subclass can switch the store
 * off.
 */
package com.galsavel.alpaca.io.memory;

import com.galsavel.alpaca.io.IAbstractIooo;
import com.galsavel.alpaca.io.IElement;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class IMemory extends IAbstractIooo {
	public final static String IMEMORY_CACHE_MAX_SIZE_KEY = "__galsavel_alpaca_memory_max_size"; // 内存中最大容量
	/**
	 * The two-argument constructor keeps insertion order, so reads never move an entry; once a put
	 * brings the size to 100 the oldest inserted entry is dropped, leaving at most 99.
	 */
	private static Map<Object, Object> lruCache = new LinkedHashMap<Object, Object>(100,0.8f){
		private static final long serialVersionUID = -5667436612988213721L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
			return size() >= 100;
		}};

	@Override
	public synchronized void reset() {
		super.reset();
		if (lruCache != null)
			lruCache.clear();
		_check();
	}

	/**
	 * When an override returns false, reads, writes and deletes do nothing, size reports 0 and
	 * exists reports false.
	 */
	protected boolean _check() {
		return true;
	}

	@Override
	public Object read(Object object) {
		Object v = null;
		if (object != null && _check()) {
			IElement element = (IElement) lruCache.get(object);
			if (element != null) {
				if (!element.isValid()) {
					lruCache.remove(object);
				} else if (element.getLoseTime() <= 0) {
					v = element.getValue();
					if(v!=null) {
						if(v instanceof SoftReference) {
							v = ((SoftReference<?>) v).get();
						}else if(v instanceof WeakReference) {
							v = ((WeakReference<?>) v).get();
						}
					}
				} else {
					// A positive lose time counts from the element's time: time 1000 with lose
					// time 500 stays readable through 1500.
					long t = element.getTime() + element.getLoseTime();
					if (t >= System.currentTimeMillis()) {
						v = element.getValue();
						if(v!=null) {
							if(v instanceof SoftReference) {
								v = ((SoftReference<?>) v).get();
							}else if(v instanceof WeakReference) {
								v = ((WeakReference<?>) v).get();
							}
						}
					} else {
						lruCache.remove(object);
					}
				}
			}
		}
		return v;
	}

	@Override
	public void write(Object object) {
		if (_check()) {
			IElement element = (IElement) object;
			lruCache.put(element.getKey(), element);
		}
	}

	@Override
	public long size() {
		return _check() ? lruCache.size() : 0;
	}

	@Override
	public long time() {
		return System.currentTimeMillis();
	}

	@Override
	public Object delete(Object object) {
		Object o = null;
		if (_check()) {
			// Goes through read, so null comes back for an expired entry or a cleared reference;
			// the key is removed either way.
			o = read(object);
			lruCache.remove(object);
		}
		return o;
	}

	@Override
	public boolean exists(Object object) {
		return _check() ? lruCache.containsKey(object) : false;
	}

	@Override
	public IMemory clearAll() {
		synchronized (lruCache) {
			lruCache.clear();
			return this;
		}
	}
}
