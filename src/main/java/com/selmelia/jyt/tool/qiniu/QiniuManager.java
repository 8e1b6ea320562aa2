package com.selmelia.jyt.tool.qiniu;

public class QiniuManager {
}
