package com.galdarix.android.view.reader.view;

/**
 * 
 * 分页效果处理回调
 * 
 * **/
public interface PageTransformCallback {
	/**
	 * @param page 表示当前页
	 * @param totalPage 表示总页数
	 * @param currentPageTxtX 当前页X轴偏移值
	 * @param currentPageImgY 当前页Y轴偏移值
	 * @param switchPageImgX 即将表现页面的X轴偏移值
	 * @param switchPageImgY 即将表现页面的Y轴偏移值
	 * @param currentPageRotationY 当前页的Y轴方向旋转角度 
	 * @param switchPageRotationY 即将表现页面的Y轴方向旋转角度
	 * **/
	public void onPageTransform(int page, int totalPage, float currentPageTxtX, float currentPageImgY, float switchPageImgX, float switchPageImgY,
            float currentPageRotationY, float switchPageRotationY);
}
