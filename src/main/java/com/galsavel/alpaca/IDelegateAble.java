/*
 * Contract for objects that accept and expose a delegate object.
 */
package com.galsavel.alpaca;

public interface IDelegateAble {
    public IDelegateAble delegate(Object delegate);
    
    public Object getDelegate();
}
