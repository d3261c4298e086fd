package com.galdarix.android.view.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galdarix.android.common.task.RequestHelper;
import com.galdarix.android.view.LoadingActivityTest;
import com.galdarix.android.view.TDGroupActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: the first start as a user does it (LoadingActivityTest.firstStart registers an
 * anonymous account), then the shell on the store tab; runs the main looper while the app's
 * background tasks talk to the server's replacement.
 */
public final class StoreShell {

    public static TDGroupActivity open() {
        // A phone is in touch mode: focus does not jump to the tab buttons when a page is swapped.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Intent main;
        try {
            main = LoadingActivityTest.firstStart();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        TDGroupActivity shell = Robolectric.buildActivity(TDGroupActivity.class, main).setup().get();
        // The shell's own update check answers with a toast; let it land before a test reads toasts.
        waitFor("the start's update check", () -> ShadowToast.showedToast("当前已是最新版本"));
        return shell;
    }

    /** Runs the main looper for ms of its clock, giving background threads real time too. */
    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            run(100);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting: " + what);
        }
    }

    /** The last shown dialog of that class (background tasks show their own loading dialogs). */
    public static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** The last shown dialog that holds a view with that id. */
    public static Dialog shownWith(int viewId) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    public static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The address of the page's link with that text, as the store serves the page to the app. */
    public static String link(String pageUrl, String text) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(pageUrl).openConnection();
            RequestHelper.getRequestHeaders().forEach(conn::setRequestProperty);
            String html = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            Matcher link = Pattern.compile("href=\"([^\"]*)\">" + text + "</a>").matcher(html);
            if (!link.find()) {
                throw new AssertionError(text + " not in " + html);
            }
            return link.group(1).replace("&amp;", "&");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
