/*
 * Adapts a list of prebuilt Views to a ViewPager, where each page object is the View itself.
 * instantiateItem attaches the view at a position if it has no parent, destroyItem detaches it,
 * and isViewFromObject compares identity. The list is kept as given, and the page count follows
 * its size. The two-argument constructor turns on refreshOnFinish, so every finishUpdate refreshes
 * the bookshelf's current page. Saving and restoring state do nothing.
 */
package com.galdarix.android.view.customControls;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galdarix.android.view.bookshelf.BookShelfTabActivity;

import java.util.ArrayList;

/**
 *自定义TabPager的adpter，方便导入View
 */
public final class TabPagerAdapter extends PagerAdapter {
    //一组要转换的View对象
    private ArrayList views;
    /**
     * When true, every finished page update refreshes the current page of the static
     * BookShelfTabActivity.instance.
     */
    private boolean refreshOnFinish;

    /**
     * 默认构造函数.
     * @param views 一组要转换的View对象
     */
    public TabPagerAdapter(ArrayList views) {
        this.refreshOnFinish = false;
        this.views = views;
    }

    /**
     * The byte value is never read; only this constructor sets refreshOnFinish to true.
     */
    public TabPagerAdapter(ArrayList arylist, byte byte0)
    {
        views = arylist;
        refreshOnFinish = true;
    }

    /**
     * 从ViewPager中移除指定位置的view
     */
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) this.views.get(position));
    }

    /**
     * 页面更新完成时调用
     */
    @Override
    public final void finishUpdate(View container) {
        // BookShelfTabActivity.instance must be non-null whenever this flag is set, or
        // finishUpdate throws a NullPointerException.
        if (refreshOnFinish) {
            BookShelfTabActivity.instance.refreshCurrentPage();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()取这个试图总数
     */
    @Override
    public final int getCount() {
        // A null list gives zero pages.
        return this.views != null ? this.views.size() : 0;
    }

    /**
     * 创建当前给定索引pager view
     */
    @Override
    public final Object instantiateItem(View container, int position) {
        // A failure while attaching is printed and ignored, and the view is still returned.
        try {
            // A view that already has a parent is not added again, because addView would reject a
            // child with a parent.
            if (((View) views.get(position)).getParent() == null) {
                //添加view到父视图
                ((ViewPager) container).addView((View) views.get(position));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return views.get(position);
    }

    /**
     * 确定特定键是否与由instantiateItem(android.view.View, int)返回的特定页面的视图。
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity is the right test because instantiateItem returns the view itself as the page
        // object.
        return view == object;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#restoreState(android.os.Parcelable, java.lang.ClassLoader)
     */
    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#saveState()
     */
    @Override
    public final Parcelable saveState() {
        // Null means nothing is saved; restoreState ignores whatever it receives.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#startUpdate(android.view.View)
     */
    @Override
    public final void startUpdate(View container) {
    }
}
