package com.selmelia.jyt.sdk.receiver;

public class NetworkBroadcastReceiver {
}
