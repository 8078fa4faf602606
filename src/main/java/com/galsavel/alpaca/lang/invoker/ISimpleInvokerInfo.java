/*
 * Fluent holder of the inputs ISimpleInvoker reads: targets, method names and call arguments, plus
 * a return type. Each setter stores its varargs array as given and returns this, so calls chain,
 * and each getter hands back the stored field.
 */
package com.galsavel.alpaca.lang.invoker;

import com.galsavel.alpaca.lang.IInvoker;

public class ISimpleInvokerInfo<T> implements IInvoker.IInvokerInfo<T> {

	// 目标
	protected Object[] targets;
	
	// 方法名列表
	protected String[] methods;
	
	// 参数
	protected Object[] params;
	
	// 返回类型
	protected Class<T> returnType;
	
	
	/**
	 * 设置目标集合
	 */
	public ISimpleInvokerInfo<T> targets(Object... targets) {
		// Calling with no arguments stores an empty array, which the invoker's check rejects.
		this.targets = targets;
		return this;
	}
	
	/**
	 * 设置方法集合
	 */
	public ISimpleInvokerInfo<T> methods(String... methods) {
		this.methods = methods;
		return this;
	}
	
	/**
	 * 设置参数
	 */
	public ISimpleInvokerInfo<T> params(Object... params) {
		this.params = params;
		return this;
	}
	
	
	public ISimpleInvokerInfo<T> returnType(Class<T> returnType) {
		this.returnType = returnType;
		return this;
	}
	@Override
	public Object[] targets() {
		return this.targets;
	}

	@Override
	public String[] methods() {
		return this.methods;
	}

	@Override
	public Object[] params() {
		return this.params;
	}

	@Override
	public Class<T> returnType() {
		return this.returnType;
	}

}
