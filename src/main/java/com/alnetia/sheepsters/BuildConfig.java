package com.alnetia.sheepsters;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
