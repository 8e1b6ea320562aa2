package com.selmelia.jyt.tool.utils;

public class ImageUtils {
}
