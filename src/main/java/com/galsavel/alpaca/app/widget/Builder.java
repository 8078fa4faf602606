/*
 * Abstract base for builders whose build method returns a T.
 */
package com.galsavel.alpaca.app.widget;

public abstract class Builder<T> {
    public abstract T build();
}
