package com.obletix;

/**
 * 应用常量定义
 */
public interface IConstant {
}
