// Stand-in for WiEngine (no registry serves it): calls target.name(float) by reflection.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TargetSelector {
	private final Object target;
	private final String name;
	private Method method;

	// selector is "name(float)"; args are not used (the frame's delta is passed instead).
	public TargetSelector(Object target, String selector, Object[] args) {
		this.target = target;
		this.name = selector.substring(0, selector.indexOf('('));
	}

	public void invoke(float delta) {
		try {
			if (method == null)
				method = target.getClass().getMethod(name, float.class);
			method.invoke(target, delta);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
