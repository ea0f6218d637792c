package com.rallabex.fifaworldranking;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
