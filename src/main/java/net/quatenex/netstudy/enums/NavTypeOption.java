package net.quatenex.netstudy.enums;

/**
 * Each value is a distinct power of two, so options combine with | into NavBean.navType and are
 * tested with &.
 */
public enum NavTypeOption {
	Title (1),
	Back (2),
	Notice (4),
	NoticeUnclock (8),
	Link (16), //右边显示链接
	Search (32), //显示右上角搜索
	SearchDetail (64), //显示右上角搜索详情
	SmsSend (128), //右上角发送短信
	CanReload (256), //可以重新加载
	BackCenter (512),  //返回时进入首页
	BackNotReload (1024),
	KehouSearch(2048), //客后管理特殊的搜索
    LoadHtmlTemplate(4096), //加载html的模板
    Share(8192), //分享
    Tabbar(16384), //TabBar
    Browser(32768), //浏览器
    NeedLogin(65536),
    KeyboardListener(131072), //监听软键盘
    NoHeader (262144), //不需要头部的页面
    HidePadClose(524288); //Pad端隐藏关闭按钮


	private int value;
	
	private NavTypeOption(int value) {  
        this.value = value;  
    }  
      
    public int getValue() {  
        return value;  
    }
}
