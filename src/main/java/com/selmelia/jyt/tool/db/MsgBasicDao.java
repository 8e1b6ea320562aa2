package com.selmelia.jyt.tool.db;

public class MsgBasicDao {
}
