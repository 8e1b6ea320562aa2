/*
 * Search result holding a question list that starts empty, plus a record id and an image URL.
 */
package com.norletia.model;

import java.util.ArrayList;

public class SearchData {
    public ArrayList<NewQuestionModel> questionList=new ArrayList<NewQuestionModel>();
    public String searchRecordId;
    public String imageUrl;
}
