package com.selmelia.base.wpcf.util;

public class SecurityUtils {
}
