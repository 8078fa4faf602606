/*
 * Runtime-visible marker for packages, types or methods not yet stable, carrying a description
 * text plus a numeric versionCode and a string versionName.
 */
package com.galsavel.alpaca.lang.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.PACKAGE, ElementType.TYPE, ElementType.METHOD })
public @interface Volatile {
	String value() default "未稳定的类、方法等";
	int versionCode() default 1;
	String versionName() default "v.1.0";
}
