package uk.co.dratenor.androidgames.mypuppy;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
