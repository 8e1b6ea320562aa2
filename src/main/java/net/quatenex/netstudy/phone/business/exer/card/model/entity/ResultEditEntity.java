package net.quatenex.netstudy.phone.business.exer.card.model.entity;

import java.io.Serializable;
import java.util.List;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 答题卡作业：服务器返回的 cardDetail。
 */
public class ResultEditEntity implements Serializable {
    private CardDetailBean cardDetail;

    public CardDetailBean getCardDetail() {
        return cardDetail;
    }

    public void setCardDetail(CardDetailBean cardDetail) {
        this.cardDetail = cardDetail;
    }

    public static class CardDetailBean implements Serializable {
        private String exerId;
        private String documentUrl;
        private String pathFormat;
        private String operate;
        private List<QuestionsBean> questions;

        public String getExerId() {
            return exerId;
        }

        public void setExerId(String exerId) {
            this.exerId = exerId;
        }

        public String getDocumentUrl() {
            return documentUrl;
        }

        public void setDocumentUrl(String documentUrl) {
            this.documentUrl = documentUrl;
        }

        public String getPathFormat() {
            return pathFormat;
        }

        public void setPathFormat(String pathFormat) {
            this.pathFormat = pathFormat;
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

        public static class QuestionsBean implements MultiItemEntity, Serializable {
            private String id;
            private String questionType;
            private String questionNum;
            private String html;
            private String answer;
            private List<String> answerImages;
            private List<String> items;  // 选择题的选项
            private String remark;
            private int uploadingNum;  // 正在上传的图片数

        /**
         * 题型对应的条目样式：1 单选，2 多选，3 判断，4 简答，其余题型以网页显示（5）。
         */
        @Override
        public int getItemType() {
            if ("SINGLE_CHOICE".equalsIgnoreCase(questionType)) {
                return 1;
            } else if ("MULTIPLE_CHOICE".equalsIgnoreCase(questionType)) {
                return 2;
            } else if ("TFNG".equalsIgnoreCase(questionType)) {
                return 3;
            } else if ("ESSAY_QUESTIONS".equalsIgnoreCase(questionType)) {
                return 4;
            }
            return 5;
        }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getQuestionType() {
                return questionType;
            }

            public void setQuestionType(String questionType) {
                this.questionType = questionType;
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

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public List<String> getAnswerImages() {
                return answerImages;
            }

            public void setAnswerImages(List<String> answerImages) {
                this.answerImages = answerImages;
            }

            public List<String> getItems() {
                return items;
            }

            public void setItems(List<String> items) {
                this.items = items;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getUploadingNum() {
                return uploadingNum;
            }

            public void setUploadingNum(int uploadingNum) {
                this.uploadingNum = uploadingNum;
            }
        }
    }
}
