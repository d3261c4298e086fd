/*
 * Holds the per-theme resource tables for the reading screen and its menus, either as drawable
 * resource ids or as packed int literals, grouped into public static arrays. Nearly every table
 * has seven rows, and the drawable suffixes in those rows run w, y, p, b, g, z, n. A few tables
 * use d in place of z at position 5. As a result, one theme position picks the matching row in
 * every table. Within a row, two-element entries are mostly { normal, _h or pressed } drawable
 * pairs, and the deeper tables add a per-button or per-option level. The class computes nothing,
 * and its only state is these shared arrays; final fixes only the array references, so code should
 * read entries by index and never write into them.
 */
package com.galdarix.android.common.util;

import com.galdarix.android.R;

/**
 * Has only static tables and no methods, so it is read as ReaderThemeResources.table[themeIndex]
 * and never needs an instance.
 */
public final class ReaderThemeResources {

    /**
     * Each row holds three ints. Column 0 is a drawable resource id in rows 0–4, but in rows 5 and
     * 6 it is a literal int. Code that reads column 0 must therefore handle it differently
     * depending on the row, rather than passing it straight on as a drawable. Columns 1 and 2 are
     * literal ints in every row, and rows 5 and 6 share the same values there. For example, index
     * 1 gives { read_bg_y, 0xFF262526, 0xFFE1DBD0 }.
     */
    public static final int[][] readBackgroundThemes = new int[][] {
            new int[] { R.drawable.read_bg_w, 0xFF323232, 0xFFFAFAFA },
            new int[] { R.drawable.read_bg_y, 0xFF262526, 0xFFE1DBD0 },
            new int[] { R.drawable.read_bg_p, 0xFF191919, 0xFFFED6D6 },
            new int[] { R.drawable.read_bg_b, 0xFF344646, 0xFFC6E4EF },
            new int[] { R.drawable.read_bg_g, 0xFF232222, 0xFFBCD9C4 },
            new int[] { 0xEF282828, 0xFF6B6B6B, 0xFF181818 },
            new int[] { 0xFF181818, 0xFF6B6B6B, 0xFF181818 },
    };

    /**
     * Each row is { dialog background, dialog angle, int }. The background and angle drawables
     * follow the theme suffix order. Column 2 repeats, value for value, the ints stored in
     * themeFillColors for the same row. If a theme's value changes, both tables need the same edit
     * to stay in step. Rows 5 and 6 share 0xFF737373 in that column, even though their drawables
     * differ.
     */
    public static final int[][] menuDialogThemes = new int[][] {
            new int[] { R.drawable.book_menu_dialog_bg_w, R.drawable.book_menu_dialog_angle_w, 0xFF948B86 },
            new int[] { R.drawable.book_menu_dialog_bg_y, R.drawable.book_menu_dialog_angle_y, 0xFF746761 },
            new int[] { R.drawable.book_menu_dialog_bg_p, R.drawable.book_menu_dialog_angle_p, 0xFF8D6868 },
            new int[] { R.drawable.book_menu_dialog_bg_b, R.drawable.book_menu_dialog_angle_b, 0xFF5A6970 },
            new int[] { R.drawable.book_menu_dialog_bg_g, R.drawable.book_menu_dialog_angle_g, 0xFF6F796F },
            new int[] { R.drawable.book_menu_dialog_bg_z, R.drawable.book_menu_dialog_angle_z, 0xFF737373 },
            new int[] { R.drawable.book_menu_dialog_bg_n, R.drawable.book_menu_dialog_angle_n, 0xFF737373 },
    };

    /**
     * The table is indexed as [row][button][state]. The five button slots always appear in the
     * order light, font, theme, jump, more, and each slot is { normal, _h }. Rows 0–4 are
     * identical, so the first five themes get the same bottom-bar icons; rows 5 and 6 switch to
     * the _z and _n sets. This table has eight rows, one more than the other per-theme tables. Row
     * 7 reuses the _n icons for slots 1–4 and puts book_menubar_top_music_w in both states of slot
     * 0. For example, [5][2][1] resolves to book_menubar_bottom_layout_ib_theme_h_z.
     */
    public static final int[][][] menubarBottomIcons = new int[][][] {
            new int[][] { new int[] { R.drawable.book_menubar_bottom_layout_ib_light, R.drawable.book_menubar_bottom_layout_ib_light_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_font, R.drawable.book_menubar_bottom_layout_ib_font_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_theme, R.drawable.book_menubar_bottom_layout_ib_theme_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_jump, R.drawable.book_menubar_bottom_layout_ib_jump_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_more, R.drawable.book_menubar_bottom_layout_ib_more_h } },
            new int[][] { new int[] { R.drawable.book_menubar_bottom_layout_ib_light, R.drawable.book_menubar_bottom_layout_ib_light_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_font, R.drawable.book_menubar_bottom_layout_ib_font_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_theme, R.drawable.book_menubar_bottom_layout_ib_theme_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_jump, R.drawable.book_menubar_bottom_layout_ib_jump_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_more, R.drawable.book_menubar_bottom_layout_ib_more_h } },
            new int[][] { new int[] { R.drawable.book_menubar_bottom_layout_ib_light, R.drawable.book_menubar_bottom_layout_ib_light_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_font, R.drawable.book_menubar_bottom_layout_ib_font_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_theme, R.drawable.book_menubar_bottom_layout_ib_theme_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_jump, R.drawable.book_menubar_bottom_layout_ib_jump_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_more, R.drawable.book_menubar_bottom_layout_ib_more_h } },
            new int[][] { new int[] { R.drawable.book_menubar_bottom_layout_ib_light, R.drawable.book_menubar_bottom_layout_ib_light_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_font, R.drawable.book_menubar_bottom_layout_ib_font_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_theme, R.drawable.book_menubar_bottom_layout_ib_theme_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_jump, R.drawable.book_menubar_bottom_layout_ib_jump_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_more, R.drawable.book_menubar_bottom_layout_ib_more_h } },
            new int[][] { new int[] { R.drawable.book_menubar_bottom_layout_ib_light, R.drawable.book_menubar_bottom_layout_ib_light_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_font, R.drawable.book_menubar_bottom_layout_ib_font_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_theme, R.drawable.book_menubar_bottom_layout_ib_theme_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_jump, R.drawable.book_menubar_bottom_layout_ib_jump_h }, new int[] { R.drawable.book_menubar_bottom_layout_ib_more, R.drawable.book_menubar_bottom_layout_ib_more_h } },
            new int[][] { new int[] { R.drawable.book_menubar_bottom_layout_ib_light_z, R.drawable.book_menubar_bottom_layout_ib_light_h_z }, new int[] { R.drawable.book_menubar_bottom_layout_ib_font_z, R.drawable.book_menubar_bottom_layout_ib_font_h_z }, new int[] { R.drawable.book_menubar_bottom_layout_ib_theme_z, R.drawable.book_menubar_bottom_layout_ib_theme_h_z }, new int[] { R.drawable.book_menubar_bottom_layout_ib_jump_z, R.drawable.book_menubar_bottom_layout_ib_jump_h_z }, new int[] { R.drawable.book_menubar_bottom_layout_ib_more_z, R.drawable.book_menubar_bottom_layout_ib_more_h_z } },
            new int[][] { new int[] { R.drawable.book_menubar_bottom_layout_ib_light_n, R.drawable.book_menubar_bottom_layout_ib_light_h_n }, new int[] { R.drawable.book_menubar_bottom_layout_ib_font_n, R.drawable.book_menubar_bottom_layout_ib_font_h_n }, new int[] { R.drawable.book_menubar_bottom_layout_ib_theme_n, R.drawable.book_menubar_bottom_layout_ib_theme_h_n }, new int[] { R.drawable.book_menubar_bottom_layout_ib_jump_n, R.drawable.book_menubar_bottom_layout_ib_jump_h_n }, new int[] { R.drawable.book_menubar_bottom_layout_ib_more_n, R.drawable.book_menubar_bottom_layout_ib_more_h_n } },
            new int[][] { new int[] { R.drawable.book_menubar_top_music_w, R.drawable.book_menubar_top_music_w }, new int[] { R.drawable.book_menubar_bottom_layout_ib_font_n, R.drawable.book_menubar_bottom_layout_ib_font_h_n }, new int[] { R.drawable.book_menubar_bottom_layout_ib_theme_n, R.drawable.book_menubar_bottom_layout_ib_theme_h_n }, new int[] { R.drawable.book_menubar_bottom_layout_ib_jump_n, R.drawable.book_menubar_bottom_layout_ib_jump_h_n }, new int[] { R.drawable.book_menubar_bottom_layout_ib_more_n, R.drawable.book_menubar_bottom_layout_ib_more_h_n } },
    };

    /**
     * Holds one drawable per row with no state pair. Rows 0–4 all point to book_read_user, and
     * only rows 5 and 6 have their own _z and _n variants.
     */
    public static final int[] readUserIcons = new int[] {
            R.drawable.book_read_user,
            R.drawable.book_read_user,
            R.drawable.book_read_user,
            R.drawable.book_read_user,
            R.drawable.book_read_user,
            R.drawable.book_read_user_z,
            R.drawable.book_read_user_n,
    };

    /**
     * Each row is { normal, _h }. Rows 0–4 share the _w pair, so the bookmark icon only changes
     * for the last two themes.
     */
    public static final int[][] bookmarkIcons = new int[][] {
            new int[] { R.drawable.book_menubar_top_bookmark_w, R.drawable.book_menubar_top_bookmark_w_h },
            new int[] { R.drawable.book_menubar_top_bookmark_w, R.drawable.book_menubar_top_bookmark_w_h },
            new int[] { R.drawable.book_menubar_top_bookmark_w, R.drawable.book_menubar_top_bookmark_w_h },
            new int[] { R.drawable.book_menubar_top_bookmark_w, R.drawable.book_menubar_top_bookmark_w_h },
            new int[] { R.drawable.book_menubar_top_bookmark_w, R.drawable.book_menubar_top_bookmark_w_h },
            new int[] { R.drawable.book_menubar_top_bookmark_z, R.drawable.book_menubar_top_bookmark_z_h },
            new int[] { R.drawable.book_menubar_top_bookmark_n, R.drawable.book_menubar_top_bookmark_n_h },
    };

    /**
     * Follows the same pattern as bookmarkIcons: { normal, _h } per row, the _w pair in rows 0–4,
     * and distinct _z and _n pairs in rows 5 and 6.
     */
    public static final int[][] topMusicIcons = new int[][] {
            new int[] { R.drawable.book_menubar_top_music_w, R.drawable.book_menubar_top_music_w_h },
            new int[] { R.drawable.book_menubar_top_music_w, R.drawable.book_menubar_top_music_w_h },
            new int[] { R.drawable.book_menubar_top_music_w, R.drawable.book_menubar_top_music_w_h },
            new int[] { R.drawable.book_menubar_top_music_w, R.drawable.book_menubar_top_music_w_h },
            new int[] { R.drawable.book_menubar_top_music_w, R.drawable.book_menubar_top_music_w_h },
            new int[] { R.drawable.book_menubar_top_music_z, R.drawable.book_menubar_top_music_z_h },
            new int[] { R.drawable.book_menubar_top_music_n, R.drawable.book_menubar_top_music_n_h },
    };

    /**
     * Each row is { normal, _h }. Unlike the top-bar tables above, every one of the seven rows has
     * its own suffix-specific pair.
     */
    public static final int[][] leftButtonIcons = new int[][] {
            new int[] { R.drawable.book_menubar_left_bt_w, R.drawable.book_menubar_left_bt_w_h },
            new int[] { R.drawable.book_menubar_left_bt_y, R.drawable.book_menubar_left_bt_y_h },
            new int[] { R.drawable.book_menubar_left_bt_p, R.drawable.book_menubar_left_bt_p_h },
            new int[] { R.drawable.book_menubar_left_bt_b, R.drawable.book_menubar_left_bt_b_h },
            new int[] { R.drawable.book_menubar_left_bt_g, R.drawable.book_menubar_left_bt_g_h },
            new int[] { R.drawable.book_menubar_left_bt_z, R.drawable.book_menubar_left_bt_z_h },
            new int[] { R.drawable.book_menubar_left_bt_n, R.drawable.book_menubar_left_bt_n_h },
    };

    /**
     * Each row is { normal, pressed }, one per theme suffix. The pause, previous, next and
     * play-mode tables that follow have the same shape. In each of them, index [theme][0] is the
     * resting drawable and [theme][1] the pressed one.
     */
    public static final int[][] musicPlayIcons = new int[][] {
            new int[] { R.drawable.dialog_music_play_w, R.drawable.dialog_music_play_pressed_w },
            new int[] { R.drawable.dialog_music_play_y, R.drawable.dialog_music_play_pressed_y },
            new int[] { R.drawable.dialog_music_play_p, R.drawable.dialog_music_play_pressed_p },
            new int[] { R.drawable.dialog_music_play_b, R.drawable.dialog_music_play_pressed_b },
            new int[] { R.drawable.dialog_music_play_g, R.drawable.dialog_music_play_pressed_g },
            new int[] { R.drawable.dialog_music_play_z, R.drawable.dialog_music_play_pressed_z },
            new int[] { R.drawable.dialog_music_play_n, R.drawable.dialog_music_play_pressed_n },
    };

    /**
     * Has the same shape and row order as musicPlayIcons. Swapping between play and pause for one
     * theme index therefore keeps the same suffix, for example [4] gives the _g pair in both.
     */
    public static final int[][] musicPauseIcons = new int[][] {
            new int[] { R.drawable.dialog_music_pause_w, R.drawable.dialog_music_pause_pressed_w },
            new int[] { R.drawable.dialog_music_pause_y, R.drawable.dialog_music_pause_pressed_y },
            new int[] { R.drawable.dialog_music_pause_p, R.drawable.dialog_music_pause_pressed_p },
            new int[] { R.drawable.dialog_music_pause_b, R.drawable.dialog_music_pause_pressed_b },
            new int[] { R.drawable.dialog_music_pause_g, R.drawable.dialog_music_pause_pressed_g },
            new int[] { R.drawable.dialog_music_pause_z, R.drawable.dialog_music_pause_pressed_z },
            new int[] { R.drawable.dialog_music_pause_n, R.drawable.dialog_music_pause_pressed_n },
    };

    /**
     * Each row is { normal, pressed }, with rows in suffix order w, y, p, b, g, z, n, matching the
     * other music button tables.
     */
    public static final int[][] musicPreviousIcons = new int[][] {
            new int[] { R.drawable.dialog_music_previous_w, R.drawable.dialog_music_previous_pressed_w },
            new int[] { R.drawable.dialog_music_previous_y, R.drawable.dialog_music_previous_pressed_y },
            new int[] { R.drawable.dialog_music_previous_p, R.drawable.dialog_music_previous_pressed_p },
            new int[] { R.drawable.dialog_music_previous_b, R.drawable.dialog_music_previous_pressed_b },
            new int[] { R.drawable.dialog_music_previous_g, R.drawable.dialog_music_previous_pressed_g },
            new int[] { R.drawable.dialog_music_previous_z, R.drawable.dialog_music_previous_pressed_z },
            new int[] { R.drawable.dialog_music_previous_n, R.drawable.dialog_music_previous_pressed_n },
    };

    /**
     * Matches musicPreviousIcons row for row. Index 6, for example, gives { dialog_music_next_n,
     * dialog_music_next_pressed_n }.
     */
    public static final int[][] musicNextIcons = new int[][] {
            new int[] { R.drawable.dialog_music_next_w, R.drawable.dialog_music_next_pressed_w },
            new int[] { R.drawable.dialog_music_next_y, R.drawable.dialog_music_next_pressed_y },
            new int[] { R.drawable.dialog_music_next_p, R.drawable.dialog_music_next_pressed_p },
            new int[] { R.drawable.dialog_music_next_b, R.drawable.dialog_music_next_pressed_b },
            new int[] { R.drawable.dialog_music_next_g, R.drawable.dialog_music_next_pressed_g },
            new int[] { R.drawable.dialog_music_next_z, R.drawable.dialog_music_next_pressed_z },
            new int[] { R.drawable.dialog_music_next_n, R.drawable.dialog_music_next_pressed_n },
    };

    /**
     * Each row is { normal, pressed } for the order_cycle drawables, in the same suffix order as
     * the other music tables. This keeps the play-mode icons aligned with the play and skip
     * buttons for any theme index.
     */
    public static final int[][] orderCycleIcons = new int[][] {
            new int[] { R.drawable.dialog_music_order_cycle_w, R.drawable.dialog_music_order_cycle_pressed_w },
            new int[] { R.drawable.dialog_music_order_cycle_y, R.drawable.dialog_music_order_cycle_pressed_y },
            new int[] { R.drawable.dialog_music_order_cycle_p, R.drawable.dialog_music_order_cycle_pressed_p },
            new int[] { R.drawable.dialog_music_order_cycle_b, R.drawable.dialog_music_order_cycle_pressed_b },
            new int[] { R.drawable.dialog_music_order_cycle_g, R.drawable.dialog_music_order_cycle_pressed_g },
            new int[] { R.drawable.dialog_music_order_cycle_z, R.drawable.dialog_music_order_cycle_pressed_z },
            new int[] { R.drawable.dialog_music_order_cycle_n, R.drawable.dialog_music_order_cycle_pressed_n },
    };

    /**
     * Has the same layout as orderCycleIcons, using the single_cycle drawables. Any theme index
     * valid for one is valid for the other.
     */
    public static final int[][] singleCycleIcons = new int[][] {
            new int[] { R.drawable.dialog_music_single_cycle_w, R.drawable.dialog_music_single_cycle_pressed_w },
            new int[] { R.drawable.dialog_music_single_cycle_y, R.drawable.dialog_music_single_cycle_pressed_y },
            new int[] { R.drawable.dialog_music_single_cycle_p, R.drawable.dialog_music_single_cycle_pressed_p },
            new int[] { R.drawable.dialog_music_single_cycle_b, R.drawable.dialog_music_single_cycle_pressed_b },
            new int[] { R.drawable.dialog_music_single_cycle_g, R.drawable.dialog_music_single_cycle_pressed_g },
            new int[] { R.drawable.dialog_music_single_cycle_z, R.drawable.dialog_music_single_cycle_pressed_z },
            new int[] { R.drawable.dialog_music_single_cycle_n, R.drawable.dialog_music_single_cycle_pressed_n },
    };

    /**
     * Has the same layout as orderCycleIcons, using the random drawables. Row 5 is the _z pair and
     * row 6 the _n pair.
     */
    public static final int[][] randomPlayIcons = new int[][] {
            new int[] { R.drawable.dialog_music_random_w, R.drawable.dialog_music_random_pressed_w },
            new int[] { R.drawable.dialog_music_random_y, R.drawable.dialog_music_random_pressed_y },
            new int[] { R.drawable.dialog_music_random_p, R.drawable.dialog_music_random_pressed_p },
            new int[] { R.drawable.dialog_music_random_b, R.drawable.dialog_music_random_pressed_b },
            new int[] { R.drawable.dialog_music_random_g, R.drawable.dialog_music_random_pressed_g },
            new int[] { R.drawable.dialog_music_random_z, R.drawable.dialog_music_random_pressed_z },
            new int[] { R.drawable.dialog_music_random_n, R.drawable.dialog_music_random_pressed_n },
    };

    /**
     * Each row is { normal, pressed } for the list_single_circle drawables, one per theme suffix.
     */
    public static final int[][] listSingleCircleIcons = new int[][] {
            new int[] { R.drawable.dialog_music_list_single_circle_w, R.drawable.dialog_music_list_single_circle_pressed_w },
            new int[] { R.drawable.dialog_music_list_single_circle_y, R.drawable.dialog_music_list_single_circle_pressed_y },
            new int[] { R.drawable.dialog_music_list_single_circle_p, R.drawable.dialog_music_list_single_circle_pressed_p },
            new int[] { R.drawable.dialog_music_list_single_circle_b, R.drawable.dialog_music_list_single_circle_pressed_b },
            new int[] { R.drawable.dialog_music_list_single_circle_g, R.drawable.dialog_music_list_single_circle_pressed_g },
            new int[] { R.drawable.dialog_music_list_single_circle_z, R.drawable.dialog_music_list_single_circle_pressed_z },
            new int[] { R.drawable.dialog_music_list_single_circle_n, R.drawable.dialog_music_list_single_circle_pressed_n },
    };

    /**
     * Each row is { normal, pressed } for the garvolio icon, following the same suffix order as the
     * other music tables.
     */
    public static final int[][] garvolioIcons = new int[][] {
            new int[] { R.drawable.dialog_music_garvolio_w, R.drawable.dialog_music_garvolio_pressed_w },
            new int[] { R.drawable.dialog_music_garvolio_y, R.drawable.dialog_music_garvolio_pressed_y },
            new int[] { R.drawable.dialog_music_garvolio_p, R.drawable.dialog_music_garvolio_pressed_p },
            new int[] { R.drawable.dialog_music_garvolio_b, R.drawable.dialog_music_garvolio_pressed_b },
            new int[] { R.drawable.dialog_music_garvolio_g, R.drawable.dialog_music_garvolio_pressed_g },
            new int[] { R.drawable.dialog_music_garvolio_z, R.drawable.dialog_music_garvolio_pressed_z },
            new int[] { R.drawable.dialog_music_garvolio_n, R.drawable.dialog_music_garvolio_pressed_n },
    };

    /**
     * Each row holds six drawables: the shared book_menu_dialog background, then the music
     * dialog's own angle, open, dividing-line, left zhezhao and right zhezhao drawables. Column 0
     * is the same id as column 0 of menuDialogThemes and menuFrameThemes for that row. As a
     * result, the music dialog and the menu dialogs draw the same background for a given theme.
     */
    public static final int[][] musicDialogThemes = new int[][] {
            new int[] { R.drawable.book_menu_dialog_bg_w, R.drawable.music_dialog_angle_w, R.drawable.dialog_music_open_w, R.drawable.dialog_music_dividing_line_w, R.drawable.dialog_music_left_zhezhao_w, R.drawable.dialog_music_right_zhezhao_w },
            new int[] { R.drawable.book_menu_dialog_bg_y, R.drawable.music_dialog_angle_y, R.drawable.dialog_music_open_y, R.drawable.dialog_music_dividing_line_y, R.drawable.dialog_music_left_zhezhao_y, R.drawable.dialog_music_right_zhezhao_y },
            new int[] { R.drawable.book_menu_dialog_bg_p, R.drawable.music_dialog_angle_p, R.drawable.dialog_music_open_p, R.drawable.dialog_music_dividing_line_p, R.drawable.dialog_music_left_zhezhao_p, R.drawable.dialog_music_right_zhezhao_p },
            new int[] { R.drawable.book_menu_dialog_bg_b, R.drawable.music_dialog_angle_b, R.drawable.dialog_music_open_b, R.drawable.dialog_music_dividing_line_b, R.drawable.dialog_music_left_zhezhao_b, R.drawable.dialog_music_right_zhezhao_b },
            new int[] { R.drawable.book_menu_dialog_bg_g, R.drawable.music_dialog_angle_g, R.drawable.dialog_music_open_g, R.drawable.dialog_music_dividing_line_g, R.drawable.dialog_music_left_zhezhao_g, R.drawable.dialog_music_right_zhezhao_g },
            new int[] { R.drawable.book_menu_dialog_bg_z, R.drawable.music_dialog_angle_z, R.drawable.dialog_music_open_z, R.drawable.dialog_music_dividing_line_z, R.drawable.dialog_music_left_zhezhao_n, R.drawable.dialog_music_right_zhezhao_n },
            new int[] { R.drawable.book_menu_dialog_bg_n, R.drawable.music_dialog_angle_n, R.drawable.dialog_music_open_n, R.drawable.dialog_music_dividing_line_n, R.drawable.dialog_music_left_zhezhao_n, R.drawable.dialog_music_right_zhezhao_n },
    };

    /**
     * Each row holds two int literals. Rows 0 and 1 share the same first value, as do rows 5 and
     * 6, while the second value differs in every row. For example, index 3 gives { 0xFF6B7E88,
     * 0xFF358FB9 }.
     */
    public static final int[][] themeColorPairs = new int[][] {
            new int[] { 0xFF82756E, 0xFF0F9192 },
            new int[] { 0xFF82756E, 0xFF934816 },
            new int[] { 0xFF896A6A, 0xFFE96D90 },
            new int[] { 0xFF6B7E88, 0xFF358FB9 },
            new int[] { 0xFF839183, 0xFF499477 },
            new int[] { 0xFF737373, 0xFFAF4F6B },
            new int[] { 0xFF737373, 0xFF167273 },
    };

    /**
     * Each row is { dialog background, dialog angle, small frame }. Columns 0 and 1 are identical
     * to menuDialogThemes for the same row; only the bg_frame_small drawable in column 2 is new.
     */
    public static final int[][] menuFrameThemes = new int[][] {
            new int[] { R.drawable.book_menu_dialog_bg_w, R.drawable.book_menu_dialog_angle_w, R.drawable.bg_frame_small_w },
            new int[] { R.drawable.book_menu_dialog_bg_y, R.drawable.book_menu_dialog_angle_y, R.drawable.bg_frame_small_y },
            new int[] { R.drawable.book_menu_dialog_bg_p, R.drawable.book_menu_dialog_angle_p, R.drawable.bg_frame_small_p },
            new int[] { R.drawable.book_menu_dialog_bg_b, R.drawable.book_menu_dialog_angle_b, R.drawable.bg_frame_small_b },
            new int[] { R.drawable.book_menu_dialog_bg_g, R.drawable.book_menu_dialog_angle_g, R.drawable.bg_frame_small_g },
            new int[] { R.drawable.book_menu_dialog_bg_z, R.drawable.book_menu_dialog_angle_z, R.drawable.bg_frame_small_z },
            new int[] { R.drawable.book_menu_dialog_bg_n, R.drawable.book_menu_dialog_angle_n, R.drawable.bg_frame_small_n },
    };

    /**
     * Each row is { small, big }, not a normal/pressed pair. Column 0 always holds the
     * brightness_small drawable and column 1 the brightness_big drawable for the theme's suffix.
     */
    public static final int[][] brightnessIcons = new int[][] {
            new int[] { R.drawable.brightness_small_w, R.drawable.brightness_big_w },
            new int[] { R.drawable.brightness_small_y, R.drawable.brightness_big_y },
            new int[] { R.drawable.brightness_small_p, R.drawable.brightness_big_p },
            new int[] { R.drawable.brightness_small_b, R.drawable.brightness_big_b },
            new int[] { R.drawable.brightness_small_g, R.drawable.brightness_big_g },
            new int[] { R.drawable.brightness_small_z, R.drawable.brightness_big_z },
            new int[] { R.drawable.brightness_small_n, R.drawable.brightness_big_n },
    };

    /**
     * Each row is { normal, _h } for button_read. Here the _h marker comes before the suffix
     * (button_read_h_w), whereas the top-bar tables put it after (bookmark_w_h).
     */
    public static final int[][] readButtonIcons = new int[][] {
            new int[] { R.drawable.button_read_w, R.drawable.button_read_h_w },
            new int[] { R.drawable.button_read_y, R.drawable.button_read_h_y },
            new int[] { R.drawable.button_read_p, R.drawable.button_read_h_p },
            new int[] { R.drawable.button_read_b, R.drawable.button_read_h_b },
            new int[] { R.drawable.button_read_g, R.drawable.button_read_h_g },
            new int[] { R.drawable.button_read_z, R.drawable.button_read_h_z },
            new int[] { R.drawable.button_read_n, R.drawable.button_read_h_n },
    };

    /**
     * Holds one int literal per row. Every row is 0xFF444444 except row 5, which holds 0xFF666666.
     */
    public static final int[] themeTextColors = new int[] {
            0xFF444444,
            0xFF444444,
            0xFF444444,
            0xFF444444,
            0xFF444444,
            0xFF666666,
            0xFF444444,
    };

    /**
     * Each row is { normal, _h } for font_small. It is aligned row for row with bigFontIcons, so
     * the same theme index selects both font-size buttons.
     */
    public static final int[][] smallFontIcons = new int[][] {
            new int[] { R.drawable.font_small_w, R.drawable.font_small_h_w },
            new int[] { R.drawable.font_small_y, R.drawable.font_small_h_y },
            new int[] { R.drawable.font_small_p, R.drawable.font_small_h_p },
            new int[] { R.drawable.font_small_b, R.drawable.font_small_h_b },
            new int[] { R.drawable.font_small_g, R.drawable.font_small_h_g },
            new int[] { R.drawable.font_small_z, R.drawable.font_small_h_z },
            new int[] { R.drawable.font_small_n, R.drawable.font_small_h_n },
    };

    /**
     * Each row is { normal, _h } for font_big, in the same suffix order as smallFontIcons.
     */
    public static final int[][] bigFontIcons = new int[][] {
            new int[] { R.drawable.font_big_w, R.drawable.font_big_h_w },
            new int[] { R.drawable.font_big_y, R.drawable.font_big_h_y },
            new int[] { R.drawable.font_big_p, R.drawable.font_big_h_p },
            new int[] { R.drawable.font_big_b, R.drawable.font_big_h_b },
            new int[] { R.drawable.font_big_g, R.drawable.font_big_h_g },
            new int[] { R.drawable.font_big_z, R.drawable.font_big_h_z },
            new int[] { R.drawable.font_big_n, R.drawable.font_big_h_n },
    };

    /**
     * The table is indexed as [theme][option][state]. There are three options, always linespace0,
     * linespace1, linespace2, and each is { normal, _h }. For example, [3][2][1] resolves to
     * btn_linespace2_h_b. The option index must stay within 0–2 and the theme index within 0–6.
     */
    public static final int[][][] lineSpaceIcons = new int[][][] {
            new int[][] { new int[] { R.drawable.btn_linespace0_w, R.drawable.btn_linespace0_h_w }, new int[] { R.drawable.btn_linespace1_w, R.drawable.btn_linespace1_h_w }, new int[] { R.drawable.btn_linespace2_w, R.drawable.btn_linespace2_h_w } },
            new int[][] { new int[] { R.drawable.btn_linespace0_y, R.drawable.btn_linespace0_h_y }, new int[] { R.drawable.btn_linespace1_y, R.drawable.btn_linespace1_h_y }, new int[] { R.drawable.btn_linespace2_y, R.drawable.btn_linespace2_h_y } },
            new int[][] { new int[] { R.drawable.btn_linespace0_p, R.drawable.btn_linespace0_h_p }, new int[] { R.drawable.btn_linespace1_p, R.drawable.btn_linespace1_h_p }, new int[] { R.drawable.btn_linespace2_p, R.drawable.btn_linespace2_h_p } },
            new int[][] { new int[] { R.drawable.btn_linespace0_b, R.drawable.btn_linespace0_h_b }, new int[] { R.drawable.btn_linespace1_b, R.drawable.btn_linespace1_h_b }, new int[] { R.drawable.btn_linespace2_b, R.drawable.btn_linespace2_h_b } },
            new int[][] { new int[] { R.drawable.btn_linespace0_g, R.drawable.btn_linespace0_h_g }, new int[] { R.drawable.btn_linespace1_g, R.drawable.btn_linespace1_h_g }, new int[] { R.drawable.btn_linespace2_g, R.drawable.btn_linespace2_h_g } },
            new int[][] { new int[] { R.drawable.btn_linespace0_z, R.drawable.btn_linespace0_h_z }, new int[] { R.drawable.btn_linespace1_z, R.drawable.btn_linespace1_h_z }, new int[] { R.drawable.btn_linespace2_z, R.drawable.btn_linespace2_h_z } },
            new int[][] { new int[] { R.drawable.btn_linespace0_n, R.drawable.btn_linespace0_h_n }, new int[] { R.drawable.btn_linespace1_n, R.drawable.btn_linespace1_h_n }, new int[] { R.drawable.btn_linespace2_n, R.drawable.btn_linespace2_h_n } },
    };

    /**
     * Both columns in each row hold the same int, and that int equals column 2 of menuDialogThemes
     * for the same row. Row 0, for example, is 0xFF948B86 in all three places.
     */
    public static final int[][] themeFillColors = new int[][] {
            new int[] { 0xFF948B86, 0xFF948B86 },
            new int[] { 0xFF746761, 0xFF746761 },
            new int[] { 0xFF8D6868, 0xFF8D6868 },
            new int[] { 0xFF5A6970, 0xFF5A6970 },
            new int[] { 0xFF6F796F, 0xFF6F796F },
            new int[] { 0xFF737373, 0xFF737373 },
            new int[] { 0xFF737373, 0xFF737373 },
    };

    /**
     * Each row repeats the value from themeFillColors with its top byte changed from 0xFF to 0x66,
     * while the low three bytes stay the same. Row 0, for example, turns 0xFF948B86 into
     * 0x66948B86. Changing one theme's value therefore means editing this table, themeFillColors
     * and menuDialogThemes together.
     */
    public static final int[][] themeOverlayColors = new int[][] {
            new int[] { 0x66948B86, 0x66948B86 },
            new int[] { 0x66746761, 0x66746761 },
            new int[] { 0x668D6868, 0x668D6868 },
            new int[] { 0x665A6970, 0x665A6970 },
            new int[] { 0x666F796F, 0x666F796F },
            new int[] { 0x66737373, 0x66737373 },
            new int[] { 0x66737373, 0x66737373 },
    };

    /**
     * Holds one int literal per row. The row 6 value, 0xFF181818, is the same literal that
     * readBackgroundThemes uses in columns 0 and 2 of its row 6.
     */
    public static final int[] themeAccentColors = new int[] {
            0xFFF3F2F2,
            0xFFE2D9CE,
            0xFFF5E3E3,
            0xFFE2ECF1,
            0xFFE1ECE4,
            0xFF2A2A2A,
            0xFF181818,
    };

    /**
     * The table is indexed as [theme][segment][state]. The segments are always left, mid, right,
     * and each is { normal, _h }. For example, [2][1][0] resolves to list_top_mid_p.
     */
    public static final int[][][] listTopIcons = new int[][][] {
            new int[][] { new int[] { R.drawable.list_top_left_w, R.drawable.list_top_left_h_w }, new int[] { R.drawable.list_top_mid_w, R.drawable.list_top_mid_h_w }, new int[] { R.drawable.list_top_right_w, R.drawable.list_top_right_h_w } },
            new int[][] { new int[] { R.drawable.list_top_left_y, R.drawable.list_top_left_h_y }, new int[] { R.drawable.list_top_mid_y, R.drawable.list_top_mid_h_y }, new int[] { R.drawable.list_top_right_y, R.drawable.list_top_right_h_y } },
            new int[][] { new int[] { R.drawable.list_top_left_p, R.drawable.list_top_left_h_p }, new int[] { R.drawable.list_top_mid_p, R.drawable.list_top_mid_h_p }, new int[] { R.drawable.list_top_right_p, R.drawable.list_top_right_h_p } },
            new int[][] { new int[] { R.drawable.list_top_left_b, R.drawable.list_top_left_h_b }, new int[] { R.drawable.list_top_mid_b, R.drawable.list_top_mid_h_b }, new int[] { R.drawable.list_top_right_b, R.drawable.list_top_right_h_b } },
            new int[][] { new int[] { R.drawable.list_top_left_g, R.drawable.list_top_left_h_g }, new int[] { R.drawable.list_top_mid_g, R.drawable.list_top_mid_h_g }, new int[] { R.drawable.list_top_right_g, R.drawable.list_top_right_h_g } },
            new int[][] { new int[] { R.drawable.list_top_left_z, R.drawable.list_top_left_h_z }, new int[] { R.drawable.list_top_mid_z, R.drawable.list_top_mid_h_z }, new int[] { R.drawable.list_top_right_z, R.drawable.list_top_right_h_z } },
            new int[][] { new int[] { R.drawable.list_top_left_n, R.drawable.list_top_left_h_n }, new int[] { R.drawable.list_top_mid_n, R.drawable.list_top_mid_h_n }, new int[] { R.drawable.list_top_right_n, R.drawable.list_top_right_h_n } },
    };

    /**
     * Each row is { normal, _h } for the left reading arrow, one per theme suffix.
     */
    public static final int[][] readArrowLeftIcons = new int[][] {
            new int[] { R.drawable.read_arrow_left_w, R.drawable.read_arrow_left_w_h },
            new int[] { R.drawable.read_arrow_left_y, R.drawable.read_arrow_left_y_h },
            new int[] { R.drawable.read_arrow_left_p, R.drawable.read_arrow_left_p_h },
            new int[] { R.drawable.read_arrow_left_b, R.drawable.read_arrow_left_b_h },
            new int[] { R.drawable.read_arrow_left_g, R.drawable.read_arrow_left_g_h },
            new int[] { R.drawable.read_arrow_left_z, R.drawable.read_arrow_left_z },
            new int[] { R.drawable.read_arrow_left_n, R.drawable.read_arrow_left_n_h },
    };

    /**
     * Holds one drawable per row, with no state pair. Each of the seven rows has its own
     * bg_my_list_line variant.
     */
    public static final int[] listLineBackgrounds = new int[] {
            R.drawable.bg_my_list_line_w,
            R.drawable.bg_my_list_line_y,
            R.drawable.bg_my_list_line_p,
            R.drawable.bg_my_list_line_b,
            R.drawable.bg_my_list_line_g,
            R.drawable.bg_my_list_line_z,
            R.drawable.bg_my_list_line_n,
    };

    /**
     * Each row is { _h drawable, other drawable }. The _h entry comes first here, which is the
     * reverse of most other pair tables, so column 0 is not the resting state. Rows 0–4 share
     * singlebutton in column 1. Position 5 uses the d suffix with singlebutton_un_d, and row 6
     * uses singlebutton_un_n.
     */
    public static final int[][] singleButtonIcons = new int[][] {
            new int[] { R.drawable.singlebutton_h_w, R.drawable.singlebutton },
            new int[] { R.drawable.singlebutton_h_y, R.drawable.singlebutton },
            new int[] { R.drawable.singlebutton_h_p, R.drawable.singlebutton },
            new int[] { R.drawable.singlebutton_h_b, R.drawable.singlebutton },
            new int[] { R.drawable.singlebutton_h_g, R.drawable.singlebutton },
            new int[] { R.drawable.singlebutton_h_d, R.drawable.singlebutton_un_d },
            new int[] { R.drawable.singlebutton_h_n, R.drawable.singlebutton_un_n },
    };

    /**
     * Holds one drawable per row. Position 5 carries the d suffix rather than z, matching the same
     * position in singleButtonIcons.
     */
    public static final int[] listSelectIcons = new int[] {
            R.drawable.list_select_w,
            R.drawable.list_select_y,
            R.drawable.list_select_p,
            R.drawable.list_select_b,
            R.drawable.list_select_g,
            R.drawable.list_select_d,
            R.drawable.list_select_n,
    };

    /**
     * Both columns in each row hold the same int. Every row is 0xFF444444 except row 5, which is
     * 0xFF888888, the same split menuColorTriples shows in its column 0.
     */
    public static final int[][] listSelectionColors = new int[][] {
            new int[] { 0xFF444444, 0xFF444444 },
            new int[] { 0xFF444444, 0xFF444444 },
            new int[] { 0xFF444444, 0xFF444444 },
            new int[] { 0xFF444444, 0xFF444444 },
            new int[] { 0xFF444444, 0xFF444444 },
            new int[] { 0xFF888888, 0xFF888888 },
            new int[] { 0xFF444444, 0xFF444444 },
    };

    /**
     * Each row holds three int literals. Column 0 matches listSelectionColors row by row. Columns
     * 1 and 2 differ per theme; for example, index 3 gives { 0xFF444444, 0xFF6A9DB6, 0xFFB3C7D1 }.
     */
    public static final int[][] menuColorTriples = new int[][] {
            new int[] { 0xFF444444, 0xFF129494, 0xFFCCCCCC },
            new int[] { 0xFF444444, 0xFF7E4F2A, 0xFFB4A79C },
            new int[] { 0xFF444444, 0xFFB47070, 0xFFDBB9B9 },
            new int[] { 0xFF444444, 0xFF6A9DB6, 0xFFB3C7D1 },
            new int[] { 0xFF444444, 0xFF6B8B6D, 0xFFB0C2B3 },
            new int[] { 0xFF888888, 0xFFE8E8E8, 0xFF444444 },
            new int[] { 0xFF444444, 0xFF898989, 0xFF333333 },
    };

    /**
     * Each row holds two int literals. Column 0 differs per theme. Column 1 is 0xFF444444 in every
     * row except row 5, where it is 0xFF888888.
     */
    public static final int[][] tabTextColors = new int[][] {
            new int[] { 0xFF888888, 0xFF444444 },
            new int[] { 0xFFA39E96, 0xFF444444 },
            new int[] { 0xFFA79D9D, 0xFF444444 },
            new int[] { 0xFF9AABB3, 0xFF444444 },
            new int[] { 0xFFA2ABA4, 0xFF444444 },
            new int[] { 0xFF555555, 0xFF888888 },
            new int[] { 0xFF383838, 0xFF444444 },
    };

    /**
     * Holds the same values as tabTextColors in every row, but as separate array objects. Writing
     * into one table therefore does not change the other.
     */
    public static final int[][] tabTextColorsSecondary = new int[][] {
            new int[] { 0xFF888888, 0xFF444444 },
            new int[] { 0xFFA39E96, 0xFF444444 },
            new int[] { 0xFFA79D9D, 0xFF444444 },
            new int[] { 0xFF9AABB3, 0xFF444444 },
            new int[] { 0xFFA2ABA4, 0xFF444444 },
            new int[] { 0xFF555555, 0xFF888888 },
            new int[] { 0xFF383838, 0xFF444444 },
    };

}
