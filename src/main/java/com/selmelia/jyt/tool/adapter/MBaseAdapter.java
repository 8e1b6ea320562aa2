package com.selmelia.jyt.tool.adapter;

public class MBaseAdapter {
}
