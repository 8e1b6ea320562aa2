package com.selmelia.base.wpcf.config;

public class WPCFPConfig {
}
