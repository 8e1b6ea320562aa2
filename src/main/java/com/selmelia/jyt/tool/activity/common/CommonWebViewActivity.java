package com.selmelia.jyt.tool.activity.common;

public class CommonWebViewActivity {
}
