/*
 * Response with the shared code and message plus a boolean result.
 */
package com.norletia.model;

public class LogModel extends BaseModel {
	public boolean data;
}
