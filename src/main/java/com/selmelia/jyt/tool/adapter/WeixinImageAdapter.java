package com.selmelia.jyt.tool.adapter;

public class WeixinImageAdapter {
}
