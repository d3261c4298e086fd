/*
 * Holds reading display settings: a BookReader config, a Revision theme, night mode, title
 * visibility, full screen, font size and page-turn animation. It only stores values; nothing here
 * checks ranges or links fields together.
 */
package com.galdarix.android.model;

/**
 * 显示配置
 */
public final class DisplayOptions {

	/** 显示配置 */
	private BookReader config = null;
	/** 显示样式 */
	private Revision theme = null;
	/** 是否是夜间模式 */
	private boolean nightMode = false;
	/** 是否展示标题 */
	private boolean showTitle = true;
	/** 是否全屏 */
	private boolean fullScreen = false;
	/** 字体大小 */
	private float fontSize = 0;
	/** 翻页动画特效 */
	private boolean animated = false;

	final public BookReader getConfig() {

		return config;
	}

	/**
	 * The default is 0, which getFontSize returns until this is called; no range is enforced.
	 */
	final public void setFontSize(float fontSize) {

		this.fontSize = fontSize;
	}

	final public void setConfig(BookReader config) {

		this.config = config;
	}

	final public void setTheme(Revision theme) {

		this.theme = theme;
	}

	final public void setNightMode(boolean nightMode) {

		this.nightMode = nightMode;
	}

	final public Revision getTheme() {

		return theme;
	}

	/**
	 * showTitle is the only flag that defaults to true.
	 */
	final public void setShowTitle(boolean showTitle) {

		this.showTitle = showTitle;
	}

	final public boolean isNightMode() {

		return nightMode;
	}

	final public void setFullScreen(boolean fullScreen) {

		this.fullScreen = fullScreen;
	}

	final public boolean isShowTitle() {

		return showTitle;
	}

	final public void setAnimated(boolean animated) {

		this.animated = animated;
	}

	final public boolean isFullScreen() {

		return fullScreen;
	}

	final public float getFontSize() {

		return fontSize;
	}

	final public boolean isAnimated() {

		return animated;
	}
}
