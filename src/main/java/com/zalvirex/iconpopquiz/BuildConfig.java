package com.zalvirex.iconpopquiz;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
