package com.selmelia.jyt.sdk.huaweipush;

public class Event {
}
