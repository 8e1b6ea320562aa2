package com.selmelia.jyt.sdk.db;

public class JytUserDao {
}
