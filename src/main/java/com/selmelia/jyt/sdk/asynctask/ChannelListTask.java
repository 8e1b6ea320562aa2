package com.selmelia.jyt.sdk.asynctask;

public class ChannelListTask {
}
