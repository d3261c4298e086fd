/*
 * Holds the look of one view: sizes and radii as floats, colours as ARGB ints, layout numbers and
 * several flags. The constructor gives most fields a start value, while minSize, maxSize and
 * offset keep the Java default of 0. Every setter stores its value as given, with no range check
 * and no link between related fields, so a width above maxWidth or a negative padding is kept as
 * is.
 */
package com.galdarix.android.model;

import android.graphics.Color;

public final class ViewStyle {
	private String title;
	private float width, maxWidth, height, maxHeight;
	private float cornerRadius, elevation;
	private int textColor, borderColor, fillColor, shadowColor;
	private int mode, padding, gravity, columns;
	private int minSize, maxSize, offset;
	private boolean clickable, selectable, focusable, checked;
	private boolean visible, enabled;

	public ViewStyle() {
		// mode starts at 1 and gravity at 0; the getters pass their numbers through unchanged.
		mode = 1;
		title = "";
		padding = 5;
		// Colours are android.graphics.Color ints: text and fill both start white, and border and
		// shadow start dark grey.
		borderColor = Color.DKGRAY;
		fillColor = Color.WHITE;
		textColor = Color.WHITE;
		shadowColor = Color.DKGRAY;
		gravity = 0;
		// Width and height start at 100 and their maxima at 200; nothing keeps a later width or
		// height at or under those maxima.
		width = 100f;
		height = 100f;
		maxWidth = 200f;
		maxHeight = 200f;
		// Corner radius and elevation also start at 100, stored as plain floats with no unit
		// applied here.
		cornerRadius = 100f;
		elevation = 100f;
		// All four interaction flags start false.
		clickable = false;
		selectable = false;
		checked = false;
		focusable = false;
		// visible starts true and enabled starts false, so isVisible returns true and isEnabled
		// returns false until they are set.
		visible = true;
		// columns starts at 3; setColumns accepts 0 or negative values unchanged.
		columns = 3;
		enabled = false;
	}

	public final int getMode() {
		return mode;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public final String getTitle() {
		return title;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public final int getPadding() {
		return padding;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public final int getBorderColor() {
		return borderColor;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public void setMaxHeight(float maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public final int getFillColor() {
		return fillColor;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public final int getTextColor() {
		return textColor;
	}

	public void setElevation(float elevation) {
		this.elevation = elevation;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final int getShadowColor() {
		return shadowColor;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public final float getWidth() {
		return width;
	}

	/**
	 * minSize and maxSize are independent, so a minimum set above the maximum is not refused.
	 */
	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}

	public final float getHeight() {
		return height;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public final float getMaxWidth() {
		return maxWidth;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public final float getMaxHeight() {
		return maxHeight;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public final float getCornerRadius() {
		return cornerRadius;
	}

	public final float getElevation() {
		return elevation;
	}

	public final boolean isClickable() {
		return clickable;
	}

	public final int getGravity() {
		return gravity;
	}

	public final boolean isSelectable() {
		return selectable;
	}

	public final boolean isChecked() {
		return checked;
	}

	public final boolean isFocusable() {
		return focusable;
	}

	public final int getMinSize() {
		return minSize;
	}

	public final int getMaxSize() {
		return maxSize;
	}

	public final int getOffset() {
		return offset;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final int getColumns() {
		return columns;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
