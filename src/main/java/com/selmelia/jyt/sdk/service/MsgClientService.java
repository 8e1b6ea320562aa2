package com.selmelia.jyt.sdk.service;

public class MsgClientService {
}
