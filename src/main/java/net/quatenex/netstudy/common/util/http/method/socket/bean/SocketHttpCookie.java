/*
 * Turns one `Set-Cookie` header value into a name, value, domain and expiry, and mirrors it into
 * the `CookieUtil` store of the current context. A cookie whose expiry has passed is removed from
 * that store and comes back as null. Every other cookie is stored there and returned.
 */
package net.quatenex.netstudy.common.util.http.method.socket.bean;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;

public class SocketHttpCookie {

	private String name;

	private String value;

	private String domain;

	private Date expires;

	public static SocketHttpCookie parseCookie(String content) {
		SocketHttpCookie cookie = new SocketHttpCookie();
		int index = 0;
		// The name is everything before the first '='. Input with no '=' makes `endIndex` -1, and
		// `substring` throws.
		int endIndex = content.indexOf('=');
		cookie.setName(content.substring(index, endIndex));

		index = endIndex + 1;
		// The value ends at the first ';' or, if there is none, at the end of the string. For
		// "a=b", `index` is 2 and `endIndex` is -1, so it becomes 3 and the value is "b".
		endIndex = content.indexOf(';');
		if (index > endIndex) {
			endIndex = content.length();
		}
		cookie.setValue(content.substring(index, endIndex));

		// The search runs on a lowercased copy so that attribute names match in any case.
		// Requiring `index > 0` skips a match at position 0, which is the cookie name. 7 is the
		// length of "domain=".
		index = content.toLowerCase(Locale.ROOT).indexOf("domain=");
		if (index > 0) {
			index = index + 7;
			endIndex = content.indexOf(';', index);
			if (index > endIndex) {
				endIndex = content.length();
			}
			cookie.setDomain(content.substring(index, endIndex));
		}

		index = content.toLowerCase(Locale.ROOT).indexOf("expires=");
		if (index > 0) {
			index = index + 8;
			endIndex = content.indexOf(';', index);
			if (index > endIndex) {
				endIndex = content.length();
			}
			// 8 is the length of "expires=". The text is parsed by the `Date(String)` constructor,
			// which throws on formats it cannot read.
			cookie.setExpires(new Date(content.substring(index, endIndex)));
		}

		if (cookie.getExpires() != null && cookie.getExpires().getTime() < new Date().getTime()) {
			// 移除过期的cookie
			CookieUtil.removeCookie(cookie.getName(), cookie.getDomain(), ContextUtil.getContext());
			cookie = null;
		} else {
			CookieUtil.setCookie(cookie.getName(), cookie.getValue(), cookie.getDomain(), ContextUtil.getContext());
		}

		return cookie;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}

	/**
	 * Prints how `Date(String)` parses a sample expiry string.
	 */
	public static void main(String[] args) throws ParseException {
		System.out.println(new Date("Thu, 27 Jul 2017 11:46:04 GMT"));
	}
}
