package com.selmelia.jyt.sdk.model;

public class SoftKeyBoardListener {
}
