package com.selmelia.jyt.sdk.getui;

public class GetuiPusher {
}
