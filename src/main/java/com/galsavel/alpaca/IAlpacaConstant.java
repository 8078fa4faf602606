/*
 * Context keys used by IAlpaca: the stored base host, and the prefix for first-open markers.
 */
package com.galsavel.alpaca;

import com.galsavel.alpaca.lang.annotation.Release;

@Release
public interface IAlpacaConstant {
    String APP_CONS_BASE_HOST = "__galsavel_alpaca_base_host";
    
    String APP_FIRST_INIT_SUFFIX = "__galsavel_alpaca_app_first_suffix";
    
}
