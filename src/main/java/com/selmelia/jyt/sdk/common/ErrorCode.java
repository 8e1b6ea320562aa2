package com.selmelia.jyt.sdk.common;

public class ErrorCode {
}
