/*
 * Common code and message fields inherited by response models such as LogModel.
 */
package com.norletia.model;

public class BaseModel {
	public String code;
	public String msg;
}
