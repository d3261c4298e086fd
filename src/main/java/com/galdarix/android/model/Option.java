/*
 * Holds one selectable option: a label, a note, a count, and selected and expanded flags. The
 * constructor gives every field a defined start: empty strings, a zero count and both flags false.
 * Setters store later values unchecked.
 */
package com.galdarix.android.model;

public final class Option {
	private String label, note;
	private int count;
	private boolean selected, expanded;

	public Option() {
		count = 0;
		label = "";
		note = "";
		selected = false;
		expanded = false;
	}

	public int getCount() {
		return count;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public final String getLabel() {
		return label;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public final String getNote() {
		return note;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final boolean isExpanded() {
		return expanded;
	}
}
