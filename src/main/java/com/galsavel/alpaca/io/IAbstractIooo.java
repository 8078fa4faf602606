/*
 * Base for the cache IO classes, holding a logger, a lazily created settings Context and a
 * delegate object. The constructor calls the overridable reset. A subclass's reset therefore runs
 * before that subclass's own field initializers, and subclasses build their state there.
 */
package com.galsavel.alpaca.io;

import com.galsavel.alpaca.ILogs;

import org.nutz.lang.Lang;
import org.nutz.lang.util.Context;

public abstract class IAbstractIooo implements Iooo {

    public static final String IOOO_ERROR_ENABLE = "__galsavel_iooo_error";
    public static final String IOOO_INFO_ENABLE = "__galsavel_iooo_info";
    public static final String IOOO_DEBUG_ENABLE = "__galsavel_iooo_debug";

    protected ILogs logs = new ILogs(getClass());
    protected Context setting;
    protected Object delegate;

    public IAbstractIooo() {
        reset();
    }

    protected void reset() {
    }

    /**
     * Created on first call, so a subclass reading settings inside reset gets an empty Context
     * rather than null.
     */
    public Context setting() {
        if (setting == null)
            setting = Lang.context();
        return setting;
    }

    @Override
    public IAbstractIooo clearAll() {
        return null;
    }

    protected void d(Object object) {
        logs.d(object);
    }

    protected void e(Throwable e, Object... objs) {
        logs.dt(e,objs);
    }

    protected void i(Object object) {
        logs.d(object);
    }

    public Object getDelegate() {
        return delegate;
    }

    public IAbstractIooo delegate(Object delegate) {
        this.delegate = delegate;
        return this;
    }

}
