/*
 * Marks a delegate method to call by reflection when an image download fails, given status code,
 * url, params and throwable by parameter count.
 */
package com.galsavel.alpaca.net.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网络请求失败后 调用方法 <br>
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Fail {

	String value() default "";

}
