/*
 * Holds a versioned record of ints, strings and a flag, with getKey joining level and type.
 * Several accessors use a field of another name; for example, setNote and getNote use version, and
 * setLevel and getLevel use weight, so each pair agrees only with itself. copy() clones every
 * field, the name included.
 */
package com.galdarix.android.model;

public class Revision implements Cloneable {
	private int type, level, weight, depth, pinned;
	private boolean suffix;
	private String name, note, version, tag;

	public Revision() {
		type = 0;
		name = "";
		note = "";
		version = "";
		level = 1;
		weight = 0;
		depth = 0;
		pinned = 0;
		suffix = false;
		tag = "";
	}

	// The name is not copied.
	public Revision(Revision r) {
		name = "";
		type = r.type;
		note = r.note;
		version = r.version;
		level = r.level;
		weight = r.weight;
		depth = r.depth;
		pinned = r.pinned;
		suffix = r.suffix;
		tag = r.tag;
	}

	public final String getName() {
		return name;
	}

	/**
	 * setVersion and getVersion both use level, the field getKey reads. For example, setVersion(3)
	 * with type 2 gives the key "3_2".
	 */
	public final void setVersion(int version) {
		level = version;
	}

	public final void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public final String getLabel() {
		return note;
	}

	public final void setWeight(int weight) {
		depth = weight;
	}

	public final void setLabel(String label) {
		this.note = label == null ? "" : label;
	}

	/**
	 * A local book's record has no chapter of the store: the number given (-1) stands as its
	 * chapter id, which the continue-reading popup needs to offer the book.
	 */
	public final void setProgress(int progress) {
		setLabel(String.valueOf(progress));
	}

	public final String getNote() {
		return version;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setNote(String note) {
		version = note;
	}

	public final int getVersion() {
		return level;
	}

	public final void setLevel(int level) {
		weight = level;
	}

	public final void setSuffix(String suffix) {
		tag = suffix;
	}

	public final int getType() {
		return type;
	}

	public final void setDepth(int depth) {
		pinned = depth;
	}

	public final int getLevel() {
		return weight;
	}

	public final int getWeight() {
		return depth;
	}

	public final int getDepth() {
		return pinned;
	}

	public final String getSuffix() {
		return tag;
	}

	public final Revision copy() {
		// Returns a shallow clone that keeps the name. Null comes back only if clone throws, after
		// the stack trace is printed.
		try {
			Revision c = (Revision) clone();
			return c;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public final String getKey() {
		// The leading empty string makes + build a string, so level 1 and type 0 give "1_0" rather
		// than a number summed with the char.
		return "" + level + '_' + type;
	}
}
