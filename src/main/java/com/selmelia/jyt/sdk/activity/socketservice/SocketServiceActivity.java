package com.selmelia.jyt.sdk.activity.socketservice;

public class SocketServiceActivity {
}
