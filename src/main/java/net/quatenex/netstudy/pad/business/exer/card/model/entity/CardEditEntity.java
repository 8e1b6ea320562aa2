/*
 * Holds the data for an answer-card exercise. The outer object carries a message string, a login
 * flag and an HTML-template refresh flag around one CardDetailBean. That bean carries the exercise
 * id, an operate value, a path format and the list of QuestionsBean items. QuestionsBean feeds a
 * multi-item list adapter through getItemType, which maps each question to one of the TYPE_
 * constants declared on the outer class. Every other member is a plain accessor with no checks, so
 * any field may be null, or 0 for ints, until it is set.
 */
package net.quatenex.netstudy.pad.business.exer.card.model.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class CardEditEntity {

    /**
     * View-type codes returned by QuestionsBean.getItemType. The values 1 to 5 are distinct, and
     * -1 is returned for anything unrecognised, so a new type needs its own unused value here and
     * a matching branch there.
     */
    public static final int TYPE_SINGLE_CHOICE = 1;
    public static final int TYPE_MUlTIPLE_CHOICE = 2;
    public static final int TYPE_TRUE_FALSE = 3;
    public static final int TYPE_SIMPLE_ANSWER = 4;
    public static final int TYPE_HTML = 5;

    private boolean isNeedUpdateHtmlTemplate;
    /**
     * Backing field for getCardDetail and setCardDetail; the accessors use a different name from
     * the field.
     */
    private CardDetailBean questions;

    public String getEndMsg() {
        return endMsg;
    }

    public void setEndMsg(String endMsg) {
        this.endMsg = endMsg;
    }

    private String endMsg;


    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    private boolean isLogin;

    public boolean isNeedUpdateHtmlTemplate() {
        return isNeedUpdateHtmlTemplate;
    }

    public void setNeedUpdateHtmlTemplate(boolean
                                                  needUpdateHtmlTemplate) {
        isNeedUpdateHtmlTemplate = needUpdateHtmlTemplate;
    }

    public CardDetailBean getCardDetail() {
        return questions;
    }

    public void setCardDetail(CardDetailBean cardDetail) {
        this.questions = cardDetail;
    }

    public static class CardDetailBean {

        private String exerId;
        private String operate;
        private String pathFormat;
        private List<QuestionsBean> questions;


        public String getPathFormat() {
            return pathFormat;
        }

        public void setPathFormat(String pathFormat) {
            this.pathFormat = pathFormat;
        }

        public String getExerId() {
            return exerId;
        }

        public void setExerId(String exerId) {
            this.exerId = exerId;
        }

        public String getOperate() {
            return operate;
        }

        public void setOperate(String operate) {
            this.operate = operate;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        /**
         * One question on the card. As a MultiItemEntity, its getItemType result picks the layout
         * a multi-item adapter uses. It also implements Serializable.
         */
        public static class QuestionsBean implements MultiItemEntity, Serializable {

            private int id;
            private String questionNum;
            private String questionType;
            private List<String> items;
            private String html;
            private String answer;
            private String remark;
            private List<String> answerImages;
            private String questionScore;
            private int uploadingNum;

            @Override
            public int getItemType() {
                // html content takes precedence over the question type
                if (!TextUtils.isEmpty(html)) {
                    // For example, html "<p>1+1=?</p>" with questionType "TFNG" yields TYPE_HTML
                    // (5), not TYPE_TRUE_FALSE. The type string decides only when html is null or
                    // empty.
                    return TYPE_HTML;
                }
                // equalsIgnoreCase makes the match case-insensitive, so "single_choice" or
                // "MULTIPLE_CHOICE" also match. A null questionType fails every check and falls
                // through to -1.
                if ("SINGLE_CHOICE".equalsIgnoreCase(questionType)) {
                    return TYPE_SINGLE_CHOICE;
                } else if ("MUlTIPLE_CHOICE".equalsIgnoreCase(questionType)) {
                    return TYPE_MUlTIPLE_CHOICE;
                } else if ("TFNG".equalsIgnoreCase(questionType)) {
                    return TYPE_TRUE_FALSE;
                } else if ("ESSAY_QUESTIONS".equalsIgnoreCase(questionType)) {
                    return TYPE_SIMPLE_ANSWER;
                }
                // Reached when there is no html and the type string is unknown or null. -1 equals
                // none of the TYPE_ constants.
                return -1;
            }

            public String getQuestionScore() {
                return questionScore;
            }

            public void setQuestionScore(String questionScore) {
                this.questionScore = questionScore;
            }

            public int getUploadingNum() {
                return uploadingNum;
            }

            public void setUploadingNum(int uploadingNum) {
                this.uploadingNum = uploadingNum;
            }

            public String getQuestionNum() {
                return questionNum;
            }

            public void setQuestionNum(String questionNum) {
                this.questionNum = questionNum;
            }

            public String getHtml() {
                return html;
            }

            public void setHtml(String html) {
                this.html = html;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public List<String> getAnswerImages() {
                return answerImages;
            }

            public void setAnswerImages(List<String> answerImages) {
                this.answerImages = answerImages;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getQuestionType() {
                return questionType;
            }

            public void setQuestionType(String questionType) {
                this.questionType = questionType;
            }

            public List<String> getItems() {
                return items;
            }

            public void setItems(List<String> items) {
                this.items = items;
            }

            @Override
            public String toString() {
                // Debug text covering the identity, type, answer and content fields; questionScore
                // and uploadingNum are left out.
                return "QuestionsBean{" +
                        "id=" + id +
                        ", questionNum='" + questionNum + '\'' +
                        ", questionType='" + questionType + '\'' +
                        ", answer='" + answer + '\'' +
                        ", remark='" + remark + '\'' +
                        ", html='" + html + '\'' +
                        ", answerImages=" + answerImages +
                        ", items=" + items +
                        '}';
            }

        }

    }
}
