/*
 * Maps one object to another through a single untyped transform call.
 */
package com.galdarix.android.model;

public interface Transformer {
	public Object transform(Object o);
}
