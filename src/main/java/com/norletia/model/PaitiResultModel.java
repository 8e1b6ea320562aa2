/*
 * Answer search response whose data wraps the AnswerModel result list, alongside the shared code
 * and msg.
 */
package com.norletia.model;

import java.util.ArrayList;

public class PaitiResultModel extends BaseModel {
	 public boolean success;

	 public long timestamp;

	 public AnswerModelWrapper data;

	 public class AnswerModelWrapper
	 {
		  public ArrayList<AnswerModel> result;
	 }
}
