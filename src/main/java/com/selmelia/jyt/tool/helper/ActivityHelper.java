package com.selmelia.jyt.tool.helper;

public class ActivityHelper {
}
