package net.quatenex.netstudy.common.util;

/**
 * 与 net.quatenex.netstudy.util.WebViewUtil 为同一工具(执行 js, 取页面内容), 在这里用 common 的名称
 */
public class WebViewUtil extends net.quatenex.netstudy.util.WebViewUtil {
}
