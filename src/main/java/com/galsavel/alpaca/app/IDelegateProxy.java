/*
 * Base class that keeps the IDelegateAble passed to its constructor, for use by subclasses.
 */
package com.galsavel.alpaca.app;

import com.galsavel.alpaca.IDelegateAble;

public class IDelegateProxy {
    protected IDelegateAble delegateAble;
    
    public IDelegateProxy(IDelegateAble delegateAble) {
        this.delegateAble = delegateAble;
    }
}
