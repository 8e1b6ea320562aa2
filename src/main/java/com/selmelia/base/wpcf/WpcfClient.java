package com.selmelia.base.wpcf;

public class WpcfClient {
}
