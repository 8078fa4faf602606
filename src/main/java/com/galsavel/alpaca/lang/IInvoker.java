/*
 * Invocation contract: an info object supplies return type, method names, targets and parameters.
 */
package com.galsavel.alpaca.lang;

public interface IInvoker {
	public interface IInvokerInfo<T> {
		public Class<T> returnType();

		public String[] methods();

		public Object[] targets();

		public Object[] params();
	}

	public <T> T invoke(IInvokerInfo<T> infos);
}
