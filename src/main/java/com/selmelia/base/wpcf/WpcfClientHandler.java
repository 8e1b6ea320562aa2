package com.selmelia.base.wpcf;

public interface WpcfClientHandler {
}
