/*
 * Marks packages, types or methods as still under test; kept at runtime for reflection, with a
 * warning text and a numeric and string version.
 */
package com.galsavel.alpaca.lang.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 这是处于测试阶段的【包、类、方法】，不建议在项目中使用
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.PACKAGE, ElementType.TYPE, ElementType.METHOD })
public @interface Debug {
	String value() default "这是处于测试阶段的包、类、或者方法，不建议使用";
	int versionCode() default 1;
	String versionName() default "d.1.0";
}
