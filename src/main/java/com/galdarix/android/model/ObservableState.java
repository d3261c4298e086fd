/*
 * Holds shared maps and a dirty flag that observers watch.
 */
package com.galdarix.android.model;

import java.util.Map;
import java.util.Observable;

public final class ObservableState extends Observable {
	public Map pending, loaded;
	public boolean dirty;

	public ObservableState() {
		dirty = false;
	}

	public final void reset() {
		dirty = false;
		deleteObservers();
	}

	/**
	 * Made public; each call also notifies all observers at once with this object, which clears
	 * the changed mark.
	 */
	@Override
	public final void setChanged() {
		super.setChanged();
		notifyObservers(this);
	}
}
