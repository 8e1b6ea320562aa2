package com.selmelia.jyt.demo.db;

/**
 * 演示程序的 DAO，类加载时创建一次
 */
public class DBManager {

    private static MsgSessionDao msgSessionDao = new MsgSessionDao();

    public static MsgSessionDao getMsgSessionDao() {
        return msgSessionDao;
    }
}
