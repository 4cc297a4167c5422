package com.garralio.sheet.yahtzee;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
