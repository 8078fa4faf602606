/*
 * Marks a delegate method to call by reflection after an image loads, given bitmap, url and params
 * by parameter count; runtime retention lets getAnnotation find it.
 */
package com.galsavel.alpaca.net.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网络请求完成后 调用的方法<br>
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Success {

	String value() default "";

	String encoding() default "UTF-8";

}
