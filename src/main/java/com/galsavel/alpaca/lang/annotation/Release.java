/*
 * Runtime-visible marker for packages, types or methods that are released, carrying a description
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
public @interface Release {
	String value() default "已发布的包、类或者方法";
	int versionCode() default 1;
	String versionName() default "r.1.0";
}
