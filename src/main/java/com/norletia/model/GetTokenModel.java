/*
 * Response wrapper with status fields, whose data object carries the access token.
 */
package com.norletia.model;

public class GetTokenModel {
	
	public String code;
	public String msg;
	public boolean success;
	public long timestamp;
	public TokenData data;
	
	public class TokenData{
		public String accessToken;
	}

}
