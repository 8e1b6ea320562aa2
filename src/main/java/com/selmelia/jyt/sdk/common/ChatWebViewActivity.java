package com.selmelia.jyt.sdk.common;

public class ChatWebViewActivity {
}
