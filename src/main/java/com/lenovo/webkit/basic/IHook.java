package com.lenovo.webkit.basic;

/**
 * One-method callback through which the engine hands a result back to its caller.
 */
public interface IHook<T> {
	public void done(T result);
}
