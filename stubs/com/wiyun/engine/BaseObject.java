// Stand-in for WiEngine (no registry serves it): the base of every engine object, with its int "pointer".
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BaseObject {
	private static int counter;
	private static final Map<Integer, WeakReference<BaseObject>> registry =
			new HashMap<Integer, WeakReference<BaseObject>>();
	private int pointer;

	// Memory is Java's here, so releasing does nothing.
	public BaseObject autoRelease() { return this; }
	public BaseObject autoRelease(boolean b) { return this; }

	// A distinct int that fromPointer turns back into this object.
	public int getPointer() {
		synchronized (registry) {
			if (pointer == 0) {
				pointer = ++counter;
				registry.put(pointer, new WeakReference<BaseObject>(this));
			}
			return pointer;
		}
	}

	protected static Object fromPointer(int p) {
		synchronized (registry) {
			WeakReference<BaseObject> ref = registry.get(p);
			return ref == null ? null : ref.get();
		}
	}
}
