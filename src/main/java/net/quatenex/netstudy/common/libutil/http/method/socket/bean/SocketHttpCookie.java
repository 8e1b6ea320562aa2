/*
 * Turns one Set-Cookie header value into a name, a value, an optional domain and an optional
 * expiry. The outcome is mirrored into the application-wide cookie store through CookieUtil with
 * ContextUtil.getApplication(). Attribute names are matched case-insensitively, while the name and
 * value are split by position.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.bean;

import java.text.ParseException;
import java.util.Date;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;

public class SocketHttpCookie {
	private String name;
	private String value;
	private String domain;
	private Date expires;
	// Parses a Set-Cookie value and stores it; an already expired cookie is removed and null is returned
	public static SocketHttpCookie parseCookie(String cookie){
		SocketHttpCookie httpCookie=new SocketHttpCookie();
		// For "sid=abc; Path=/" the first '=' is at 3, giving the name "sid"; the value runs from
		// 4 to the first ';' at 7, giving "abc". With no ';', indexOf returns -1, which is below
		// the start, so the value runs to the end of the string.
		int index=cookie.indexOf('=');
		httpCookie.setName(cookie.substring(0, index));
		index++;
		int valueEnd = cookie.indexOf(';');
		httpCookie.setValue(cookie.substring(index, index>valueEnd?cookie.length():valueEnd));
		int domainStart=indexOfIgnoreCase(cookie, "Domain=");
		// A match at position 0 is not taken as an attribute; the offset then skips the 7
		// characters of "Domain=".
		if(domainStart>0){
			domainStart+=7;
			int domainEnd=cookie.indexOf(';', domainStart);
			httpCookie.setDomain(cookie.substring(domainStart, domainStart>domainEnd?cookie.length():domainEnd));
		}
		int expiresStart=indexOfIgnoreCase(cookie, "Expires=");
		if(expiresStart>0){
			expiresStart+=8;
			int expiresEnd=cookie.indexOf(';', expiresStart);
			expiresEnd=expiresStart>expiresEnd?cookie.length():expiresEnd;
			// The text is parsed with the Date(String) constructor, the same parse that main
			// prints for a header-style date.
			httpCookie.setExpires(new Date(cookie.substring(expiresStart, expiresEnd)));
		}
		if(httpCookie.getExpires()!=null&&httpCookie.getExpires().getTime()<(new Date().getTime())){
			CookieUtil.removeCookie(httpCookie.getName(), httpCookie.getDomain(), ContextUtil.getApplication());
			return null;
		}else{
			CookieUtil.setCookie(httpCookie.getName(), httpCookie.getValue(), httpCookie.getExpires(), httpCookie.getDomain(), ContextUtil.getApplication());
			return httpCookie;
		}
	}
	private static int indexOfIgnoreCase(String s, String key){
		// Tries every start offset with a case-insensitive regionMatches. It returns -1 when the
		// key is absent or is longer than s, since the loop then never runs.
		for(int i=0;i<=s.length()-key.length();i++){
			if(s.regionMatches(true, i, key, 0, key.length())){
				return i;
			}
		}
		return -1;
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
	public static void main(String[] args) throws ParseException {
		System.out.println(new Date("Thu, 27 Jul 2017 11:46:04 GMT"));
	}
}
