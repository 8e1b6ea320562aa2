package com.selmelia.jyt.demo.adapter;

public class HorizontalTabAdapter {
}
