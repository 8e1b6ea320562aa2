/*
 * Holds an exercise card returned by the server: its id, edit and publish flags, question count,
 * total score, a path format and the list of questions. The nested question type implements
 * MultiItemEntity, and getItemType maps its text questionType to one of four int constants
 * declared here, so a multi-type list adapter can pick a layout per question. When a card is
 * saved, its questions are sent back one by one as JSON strings.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class CreateExerEntity {


    /**
     * A boxed Long, so it is null until set; the save calls pass it as the exercise id.
     */
    private Long exerId;

    /*卡片是否可编辑*/
    private boolean canEdit;

    /*
    * 卡片是否可发布
    * */
    private boolean canPublish;


    /**
     * 生成的题目数量
     */
    private int count;
    /**
     * 总分数
     */
    private float totalScore;

    public Long getExerId() {
        return exerId;
    }

    public void setExerId(Long exerId) {
        this.exerId = exerId;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanPublish(boolean canPublish) {
        this.canPublish = canPublish;
    }

    public boolean isCanPublish() {
        return canPublish;
    }

    /**
     * 路径格式化
     */
    private String pathFormat;

    /**
     * 具体问题
     */
    private List<CreateExerQuestionEntity> questions;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public String getPathFormat() {
        return pathFormat;
    }

    public void setPathFormat(String pathFormat) {
        this.pathFormat = pathFormat;
    }

    /**
     * Returns the stored list itself, which may be null; the models check it with ValidateUtil
     * before iterating.
     */
    public List<CreateExerQuestionEntity> getQuestions() {
        return questions;
    }

    public void setQuestions(List<CreateExerQuestionEntity> questions) {
        this.questions = questions;
    }

    /**
     * These values are the item types getItemType returns; -1, returned for anything else, is not
     * among them.
     */
    public static final int TYPE_SINGLE_CHOICE = 1;
    public static final int TYPE_MUlTIPLE_CHOICE = 2;
    public static final int TYPE_TRUE_FALSE = 3;
    public static final int TYPE_SIMPLE_ANSWER = 4;

    public static class CreateExerQuestionEntity implements MultiItemEntity ,Serializable{
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        private Long id;
        /**
         * 题号
         */
        private String questionNum;
        private String questionNumString;
        /**
         * 路径
         */
        private String remark;
        /**
         * 题目类别
         */
        private String questionType;
        /***
         * 题目分数
         */
        private String questionScore;
        private String questionScoreString;
        /**
         * 选项数目
         */
        private Integer questionOptionNum;

        /**
         * Reads questionScore, not the field of its own name, and turns null into an empty string:
         * a score of "5" gives "5", and a missing score gives "".
         */
        public String getQuestionScoreString() {
            if(questionScore != null){
                return questionScore;
            }
            return "";
        }
        /**
         * Same null-to-empty rule, applied to questionNum.
         */
        public String getQuestionNumString() {
            if(questionNum != null){
                return questionNum;
            }
            return "";
        }

        /**
         * 参考答案
         */
        private String questionAnswer;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(String questionNum) {
            this.questionNum = questionNum;
        }

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public String getQuestionScore() {
            return questionScore;
        }

        public void setQuestionScore(String questionScore) {
            this.questionScore = questionScore;
        }

        public String getQuestionAnswer() {
            return questionAnswer;
        }

        public void setQuestionAnswer(String questionAnswer) {
            this.questionAnswer = questionAnswer;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public Integer getQuestionOptionNum() {
            return questionOptionNum;
        }

        public void setQuestionOptionNum(Integer questionOptionNum) {
            this.questionOptionNum = questionOptionNum;
        }


        /**
         * Compares questionType ignoring case, so "tfng" gives TYPE_TRUE_FALSE (3) and
         * "essay_questions" gives TYPE_SIMPLE_ANSWER (4). A null or unmatched type gives -1
         * because equalsIgnoreCase returns false for null.
         */
        @Override
        public int getItemType() {

            if("SINGLE_CHOICE".equalsIgnoreCase(questionType)){
                return CreateExerEntity.TYPE_SINGLE_CHOICE;
            }
            // With case ignored, the lowercase l in this literal also matches "MULTIPLE_CHOICE".
            if("MUlTIPLE_CHOICE".equalsIgnoreCase(questionType)){
                return CreateExerEntity.TYPE_MUlTIPLE_CHOICE;
            }
            if("TFNG".equalsIgnoreCase(questionType)){
                return CreateExerEntity.TYPE_TRUE_FALSE;
            }
            if("ESSAY_QUESTIONS".equalsIgnoreCase(questionType)){
                return CreateExerEntity.TYPE_SIMPLE_ANSWER;
            }
            return -1;
        }
    }
}
