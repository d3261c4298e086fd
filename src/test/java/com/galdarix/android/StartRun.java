package com.galdarix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.view.LoadingActivity;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.server.BookServer;
import com.galdarix.server.MusicApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, not one of the tests (its name keeps it out of surefire's default includes):
 * runs the program in Robolectric, its host here, against the server's replacement
 * (stubs/server), on a device that has the outside music app (its stand-in, MusicApp). It
 * launches LoadingActivity in the Application the manifest names, answers
 * the first-run dialogs with their first button as a user would, runs the main looper through
 * registration until TDGroupActivity shows its first tab, and prints each screen's activity and
 * visible texts, writing a PNG of each to target/screens/.
 *
 *     mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    /**
     * Relative to the working directory, which for mvn test is the module root.
     */
    private final File screens = new File("target/screens");
    private int screenCount = 0;
    private String lastScreen = "";

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        // LocalActivityManager's launch asks the SDK sandbox (behind a platform flag) about each
        // intent with a system context Robolectric does not have: the flag is turned off.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // Robolectric's Activity.getParent() answers its shadow's field: hand it the real parent
        // of each tab page (BaseDialog opens a page's dialogs on the page's parent).
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                new com.galdarix.android.view.LoadingActivityTest.ChildParents());
        BookServer server = BookServer.start();
        // The device has the outside music app and reaches Weibo at the server's stand-in.
        MusicApp.install(RuntimeEnvironment.getApplication());
        // The replace only takes effect when each URL starts with exactly that host; any other URL
        // is left unchanged.
        AppPaths.weiboAuthorizeUrl = AppPaths.weiboAuthorizeUrl.replace("https://api.weibo.com", server.url("/weibo"));
        AppPaths.weiboTokenUrl = AppPaths.weiboTokenUrl.replace("https://api.weibo.com", server.url("/weibo"));
        AppPaths.weiboUpdateUrl = AppPaths.weiboUpdateUrl.replace("https://api.weibo.com", server.url("/weibo"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName() + ", server " + server.baseUrl());

            Activity splash = Robolectric.buildActivity(LoadingActivity.class,
                    new Intent(Intent.ACTION_MAIN)).setup().get();
            Dialog answered = null;
            Intent main = null;
            // Two minutes of wall-clock time for the splash phase.
            long deadline = System.currentTimeMillis() + 120000L;
            while (main == null && System.currentTimeMillis() < deadline) {
                run(100);
                Dialog dialog = ShadowDialog.getLatestDialog();
                boolean open = dialog != null && dialog.isShowing();
                show(splash, open ? dialog : null);
                // Comparing with answered taps each dialog once, even while it stays showing
                // across rounds.
                if (open && dialog != answered) {
                    answered = dialog;
                    Button first = firstButton(dialog.getWindow().getDecorView());
                    if (first != null) {
                        System.out.println("  (taps \"" + first.getText() + "\")");
                        first.performClick();
                    }
                }
                // This pops the next started intent, so the loop ends at the first activity
                // started, whichever it is.
                main = shadowOf(app).getNextStartedActivity();
            }
            if (main == null) {
                throw new AssertionError("the splash never opened the shell");
            }

            // Robolectric records started intents without launching them, so the shell is built
            // here from that intent.
            Activity shell = Robolectric.buildActivity(TDGroupActivity.class, main).setup().get();
            // Twenty rounds of 100 ms give the shell two seconds of looper time.
            for (int i = 0; i < 20; i++) {
                run(100);
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog already answered on the splash is not printed again.
                show(shell, dialog != answered && dialog != null && dialog.isShowing() ? dialog : null);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for ms of its clock, giving background threads real time too. */
    private static void run(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
        // This second idle runs what background threads posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints and draws the screen when what it shows has changed. */
    private void show(Activity activity, Dialog dialog) throws Exception {
        List<String> texts = new ArrayList<String>();
        View decor = activity.getWindow().getDecorView();
        collectTexts(decor, texts);
        if (dialog != null) {
            texts.add("| dialog:");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        // The key is the class name plus the visible texts, so a change in pixels alone gives no
        // new screen.
        String screen = activity.getClass().getSimpleName() + " " + texts;
        if (screen.equals(lastScreen)) {
            return;
        }
        lastScreen = screen;
        screenCount++;
        File png = new File(screens, String.format("%02d-%s.png", screenCount,
                activity.getClass().getSimpleName()));
        System.out.println("Screen " + screenCount + ": " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("    " + text);
        }
        // A decor not yet laid out, with width or height 0, makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            // The dialog is dimmed over and centred, not drawn at its real window position.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f,
                    (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("    -> " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view drops its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static Button firstButton(View view) {
        // Checkboxes and switches are skipped. The search is depth-first, so the first match in
        // child order wins.
        if (view instanceof Button && !(view instanceof CompoundButton) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = firstButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
