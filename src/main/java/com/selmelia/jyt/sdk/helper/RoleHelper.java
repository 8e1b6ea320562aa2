package com.selmelia.jyt.sdk.helper;

public class RoleHelper {
}
