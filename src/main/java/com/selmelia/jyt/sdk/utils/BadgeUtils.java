package com.selmelia.jyt.sdk.utils;

public class BadgeUtils {
}
