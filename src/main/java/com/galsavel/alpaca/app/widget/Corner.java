/*
 * Marker annotation kept only in source, with no members.
 */
package com.galsavel.alpaca.app.widget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Corner {
}
