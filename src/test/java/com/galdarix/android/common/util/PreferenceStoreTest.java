/*
 * Checks that PreferenceStore keeps every reader setting across a save and a fresh load, and that
 * a reset brings back the defaults. It also checks that a check time stored as a long comes back
 * through the text getter in a form AppUtils.isUpdateDue accepts. Each reader setting travels in
 * one generic setter of a ViewStyle, as the inline notes name them. The test gives every one a
 * value other than its default, so a field that is not saved or not loaded shows up as a mismatch.
 */
package com.galdarix.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.android.model.ViewStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader settings kept by PreferenceStore, and the daily update check that reads a stored time
 * back as text.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void readerSettingsComeBackAsSavedAndResetToDefaults() {
        // Starts from the object the store itself builds, so every setter below changes a field
        // that load and save both handle.
        ViewStyle settings = PreferenceStore.loadReaderSettings();
        settings.setMode(26);               // font size
        settings.setTitle("1");             // font
        settings.setPadding(3);             // theme
        settings.setClickable(true);        // night mode
        settings.setBorderColor(0xff112233);
        settings.setFillColor(0xff445566);
        settings.setTextColor(0xff778899);
        settings.setShadowColor(0xffaabbcc);
        settings.setWidth(120f);
        settings.setHeight(10f);
        settings.setMaxWidth(180f);
        settings.setMaxHeight(5f);
        settings.setCornerRadius(150f);
        settings.setElevation(90f);
        settings.setGravity(2);             // line spacing
        settings.setMinSize(1);             // flip mode
        settings.setColumns(5);             // chapters cached
        settings.setMaxSize(70);            // day brightness
        settings.setOffset(15);             // night brightness
        settings.setSelectable(true);       // landscape
        settings.setChecked(true);          // status bar shown
        settings.setFocusable(false);       // volume keys turn pages
        settings.setVisible(false);         // keep the screen on
        settings.setEnabled(true);          // left-hand page turn
        PreferenceStore.saveReaderSettings(settings);

        // A second load builds a new object from storage, so each assertion checks what was
        // written, not the instance changed above.
        ViewStyle read = PreferenceStore.loadReaderSettings();
        assertEquals(26, read.getMode());
        assertEquals("1", read.getTitle());
        assertEquals(3, read.getPadding());
        assertTrue(read.isClickable());
        assertEquals(0xff112233, read.getBorderColor());
        assertEquals(0xff445566, read.getFillColor());
        assertEquals(0xff778899, read.getTextColor());
        assertEquals(0xffaabbcc, read.getShadowColor());
        // A delta of 0f demands exactly the float that was set.
        assertEquals(120f, read.getWidth(), 0f);
        assertEquals(10f, read.getHeight(), 0f);
        assertEquals(180f, read.getMaxWidth(), 0f);
        assertEquals(5f, read.getMaxHeight(), 0f);
        assertEquals(150f, read.getCornerRadius(), 0f);
        assertEquals(90f, read.getElevation(), 0f);
        assertEquals(2, read.getGravity());
        assertEquals(1, read.getMinSize());
        assertEquals(5, read.getColumns());
        assertEquals(70, read.getMaxSize());
        assertEquals(15, read.getOffset());
        assertTrue(read.isSelectable());
        assertTrue(read.isChecked());
        assertFalse(read.isFocusable());
        assertFalse(read.isVisible());
        assertTrue(read.isEnabled());

        // After the reset only some fields are checked, for example font size 20, three chapters
        // cached and night brightness 20.
        PreferenceStore.resetReaderSettings();
        ViewStyle reset = PreferenceStore.loadReaderSettings();
        assertEquals(20, reset.getMode());
        assertEquals("default", reset.getTitle());
        assertEquals(0, reset.getPadding());
        assertFalse(reset.isClickable());
        // The default border colour comes from the first row of the background theme table, so
        // changing that table changes this expectation.
        assertEquals(ReaderThemeResources.readBackgroundThemes[0][1], reset.getBorderColor());
        assertEquals(3, reset.getColumns());
        // Day brightness defaults to the device's current system brightness rather than to a fixed
        // number.
        assertEquals(AppUtils.getSystemBrightness(), reset.getMaxSize());
        assertEquals(20, reset.getOffset());
        assertTrue(reset.isFocusable());
        assertTrue(reset.isVisible());
        assertFalse(reset.isEnabled());
    }

    @Test
    public void updateCheckIsDueOnceADayFromTheStoredTime() {
        // The update tasks store the check time as a long; the shell reads it back as text.
        assertEquals("", PreferenceStore.getFlagString("lastUpdateTime"));
        // One hour back is 60 * 60 * 1000 = 3,600,000 ms, inside a day, so no check is due.
        PreferenceStore.putAppLong("lastUpdateTime", AppUtils.currentTimeMillis() - 60 * 60 * 1000L);
        String lastUpdateTime = PreferenceStore.getFlagString("lastUpdateTime");
        assertFalse(AppUtils.isUpdateDue(lastUpdateTime, AppUtils.getCurrentTime()));

        // 25 hours back is 90,000,000 ms, past a day, so a check is due; the L suffix makes each
        // product a long.
        PreferenceStore.putAppLong("lastUpdateTime", AppUtils.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        assertTrue(AppUtils.isUpdateDue(PreferenceStore.getFlagString("lastUpdateTime"), AppUtils.getCurrentTime()));
    }
}
