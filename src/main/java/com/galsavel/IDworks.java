package com.galsavel;

/**
 * galsavel 基本变量定义
 * 
 *
 */
public interface IDworks {

	/**
	 * java应用程序默认的日期格式
	 */
	static final String GALSAVEL_APP_DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 在APP Properties中，默认记录开启APP的次数
	 */
	static final String GALSAVEL_APP_OPEN_COUNTER = "__galsavel_app_open_counter";

	/**
	 * 随机的APP识别器，不变的，用于区分
	 */
	static final String GALSAVEL_APP_RANDOM_IDENTIFER = "__galsavel_app_random_identifer";

	/**
	 * Java应用程序的配置文件
	 */
	static final String GALSAVEL_PROPERTY_FILE = "app-init.properties";
}
