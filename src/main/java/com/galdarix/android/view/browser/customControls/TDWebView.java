/*
 * Puts a hidden two-line header above an embedded WebView with JavaScript on, and turns a downward
 * drag that starts at the top of the page into a pull-to-refresh. onInterceptTouchEvent records
 * where a qualifying drag began and takes the gesture from the WebView once it passes 10 pixels.
 * onTouchEvent then shows the header and, when the drag is released past PULL_DISTANCE, marks the
 * view as refreshing and calls the listener. The caller ends the refresh with onRefreshComplete,
 * which also allows new pulls again.
 */
package com.galdarix.android.view.browser.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.android.common.task.RequestHelper;
import com.galdarix.android.common.util.AppUtils;

/**
 * 下拉刷新的浏览器：页面上方有一行状态和上次刷新时间，页面在顶部时向下拉过这一行再松开即刷新。
 */
public class TDWebView extends LinearLayout {

    /** 拉过这个距离（像素）松开才刷新 */
    private static final int PULL_DISTANCE = 80;

    private WebView webView;
    private LinearLayout header;
    private TextView stateView;
    private TextView timeView;
    private ControlsListener listener;
    /**
     * While this is true, a new ACTION_DOWN cannot start a pull.
     */
    private boolean refreshing;
    /**
     * -1 means no pull is being tracked; otherwise it holds the y of the ACTION_DOWN that started
     * one.
     */
    private float startY = -1;

    public TDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        stateView = new TextView(context);
        timeView = new TextView(context);
        header.addView(stateView);
        header.addView(timeView);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Height 0 with weight 1 lets the page fill whatever space the header leaves.
        addView(webView, new LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
    }

    /**
     * 把会话的Cookie交给浏览器，页面里的请求也带上会话
     */
    public static void refreshSession() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 请求头只有Cookie一项，值已是"名=值"
        for (String cookie : RequestHelper.getRequestHeaders().values()) {
            cookieManager.setCookie(AppUtils.getBaseUrl(), cookie);
        }
    }

    public final WebView getRefreshableView() {
        return webView;
    }

    public final void setPullToRefreshListener(ControlsListener listener) {
        this.listener = listener;
    }

    /**
     * 显示正在刷新
     */
    public final void refresh() {
        // Sets the flag before showing the header, so touches during the refresh cannot start
        // another pull until onRefreshComplete clears it.
        refreshing = true;
        stateView.setText("正在刷新...");
        header.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新结束，收起状态行
     */
    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    public final void setRefreshTime(String time) {
        // null empties the time line instead of printing the label followed by "null".
        timeView.setText(time == null ? "" : "最后更新：" + time);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A pull can start only when the page is scrolled to its top and no refresh is
            // running. Otherwise startY becomes -1 and later moves stay with the WebView.
            startY = webView.getScrollY() == 0 && !refreshing ? event.getY() : -1;
        }
        // The gesture is taken over only on a move more than 10 pixels below the start: from a
        // start at 100, a move to 111 is intercepted and a move to 105 is not.
        return startY >= 0 && event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - startY > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no tracked pull or no listener, the event gets the default LinearLayout handling.
        if (startY < 0 || listener == null) {
            return super.onTouchEvent(event);
        }
        float distance = event.getY() - startY;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // updateRefreshTime runs once per pull, when the header first appears, so the listener
            // sets the time before it is seen.
            if (header.getVisibility() != View.VISIBLE) {
                listener.updateRefreshTime();
                header.setVisibility(View.VISIBLE);
            }
            // With PULL_DISTANCE 80, a drag of 81 pixels shows the release text and a drag of 80
            // still shows the pull text.
            stateView.setText(distance > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            startY = -1;
            // ACTION_CANCEL never refreshes, even when the drag went past the distance.
            if (distance > PULL_DISTANCE && event.getAction() == MotionEvent.ACTION_UP) {
                refresh();
                listener.onRefresh();
            } else {
                header.setVisibility(View.GONE);
                listener.onCancel();
            }
        }
        // Every event of a tracked pull is consumed, whatever its action.
        return true;
    }
}
