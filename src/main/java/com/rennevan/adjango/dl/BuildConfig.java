package com.rennevan.adjango.dl;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
