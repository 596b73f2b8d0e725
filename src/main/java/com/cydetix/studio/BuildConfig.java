package com.cydetix.studio;

public final class BuildConfig {
}
