package com.selmelia.jyt.demo.db;

public class DBManager {
}
