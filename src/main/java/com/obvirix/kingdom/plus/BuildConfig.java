package com.obvirix.kingdom.plus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
