package com.selmelia.jyt.sdk.interfaces;

public class PushCallback {
}
