package com.galsavel.alpaca.net;

import com.galsavel.alpaca.IAlpacaConstant;

/***
 * 网络相关常量
 */
public interface INetConstant extends IAlpacaConstant {

}
