package com.selmelia.jyt.tool.utils;

public class ImageContextUtils {
}
