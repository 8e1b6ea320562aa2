/*
 * One mutable field; getAnswerAreaUrl returns null until setAnswerAreaUrl or a deserializer fills
 * it.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.model.entity;

import java.io.Serializable;

/**
 * 重做作业的返回（getRedo）：重做后的答题区地址
 */
public class RedoEntity implements Serializable {

    private String answerAreaUrl;

    public String getAnswerAreaUrl() {
        return answerAreaUrl;
    }

    public void setAnswerAreaUrl(String answerAreaUrl) {
        this.answerAreaUrl = answerAreaUrl;
    }
}
