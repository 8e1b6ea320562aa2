package net.quatenex.netstudy.base.nav;

/**
 * 注意：移动端前缀统一为Phone_ , PAD端前缀统一为 Pad_
 * 
 */
public enum NavTypeOption {

	/**
	 * Each option is a single bit, so options combine with |. For example, Phone_Back |
	 * Phone_Title = 2 | 1 = 3. Phone_ options use bits 0–16 and Pad_ options use bits 32–44, so a
	 * new option needs an unused bit. The 1L matters: the int expression 1 << 32 wraps to 1 and
	 * would collide with Phone_Title.
	 */
	Phone_Title(1), // 导航显示标题
	Phone_Back(1L << 1), // 导航有返回按钮
	Phone_Link(1L << 2), // 有链接名称和对应的点击后的链接地址
	Phone_CanReload(1L << 3), // 是否需要重新加载页面
	Phone_BackCenter(1L << 4), // 指定返回按钮在导航栏中央位置
	Phone_BackNotReload(1L << 5), // 返回时不重新加载页面
	Phone_FindComment(1L << 6), // 发布观点页面
	Phone_LoadHtmlTemplate(1L << 7), // 加载html模版
	Phone_Share(1L << 8), // 显示分享按钮
	Phone_Tabbar(1L << 9), // 底部显示tabbar
	Phone_Browser(1L << 10), // 跳转到系统自身的浏览器
	Phone_NeedLogin(1L << 11), // 需要登陆才能浏览此页面
	Phone_KeyboardListener(1L << 12), // 是否打开键盘监听
	Phone_NoHeader(1L << 13), // 不显示导航头
	Phone_HidePadClose(1L << 14), // 隐藏pad关闭按钮
	Phone_NoStatusView(1L << 15), // 不显示statusview
	Phone_Close(1L << 16), // 是否显示关闭按钮
	//PAD端
	Pad_Back(1L << 32), // pad导航显示返回按钮
	Pad_Underline(1L << 33), // 显示下划线
	Pad_Title(1L << 34), // pad导航显示标题
	Pad_NeedLogin(1L << 35), // 跳转该页面需要登陆
	Pad_CanReload(1L << 36), // pad需要重新加载
	Pad_BackNotReload(1L << 37), // pad返回时不重新加载
	Pad_KeyboardListener(1L << 38), // 是否打开键盘监听
	Pad_ExerList(1L << 39), // 练习列表
	Pad_ExerDetail(1L << 40), // 练习详情
	Pad_ExerReport(1L << 41), // 练习报告
	Pad_ExerHideBtnLeft(1L << 42), // 练习题目 隐藏左侧选项栏
	Pad_ExerHideBtnHalf(1L << 43), // 练习题目 隐藏选项栏
	Pad_Link(1L << 44); //导航按钮右侧链接文本
	private long value;
	
	NavTypeOption(long value) {
		this.value = value;
	}
	
	public long getValue(){
		return value;
	}
}
