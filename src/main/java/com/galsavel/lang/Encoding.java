/*
 * Reports the name of the Java virtual machine's default charset.
 */
package com.galsavel.lang;

import java.nio.charset.Charset;

/**
 * 编码相关工具类
 *
 */
public final class Encoding {

	/**
	 * @return 当前Java虚拟机的默认编码名称
	 */
	public static String defaultEncoding() {
		return Charset.defaultCharset().name();
	}
}
