package com.galsavel.react;

import com.galsavel.IDworks;

/**
 * 用于定义react的基本接口
 * 
 *
 */
public interface IGalsavelReact extends IDworks {

	/**
	 * NativeModule的名称
	 * 
	 *
	 */
	public interface INativeModules {

		/**
		 * Nms的Module的名称
		 */
		public static final String NATIVE_MODULES_KNIFE = "GalsavelNativeModuleKnife";

	}

}
