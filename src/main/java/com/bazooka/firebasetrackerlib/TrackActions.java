package com.bazooka.firebasetrackerlib;

/** Names of the tracked events. */
public class TrackActions {
    public static final String UNLOCK_STICKER_IN_MENU = "unlock_sticker_in_menu";
    public static final String UNLOCK_THEME_IN_MENU = "unlock_theme_in_menu";
}
