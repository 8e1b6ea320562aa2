/*
 * A greenDAO entity for one question in a photo-search result. A Norletia record reaches its
 * questions through getQuestions, which queries the question DAO with its own id and caches the
 * list until resetQuestions is called, so changing a question's norletiaId in memory does not
 * alter a list that is already cached.
 */
package net.quatenex.netstudy.base.db.norletia;

/**
 * 拍题搜索结果中的一道题（greenDAO实体），norletiaId指向所属的Norletia
 */
public class NorletiaQuestion {
    private Long id;
    /**
     * A primitive long, so it is never null and reads as 0 when unset.
     */
    private long norletiaId;
    private String questionContent;
    private String subject;
    private int status;

    /**
     * Takes every field in declaration order; the empty constructor leaves all fields at their
     * defaults.
     */
    public NorletiaQuestion(Long id, long norletiaId, String questionContent, String subject,
            int status) {
        this.id = id;
        this.norletiaId = norletiaId;
        this.questionContent = questionContent;
        this.subject = subject;
        this.status = status;
    }

    public NorletiaQuestion() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getNorletiaId() {
        return this.norletiaId;
    }

    public void setNorletiaId(long norletiaId) {
        this.norletiaId = norletiaId;
    }

    public String getQuestionContent() {
        return this.questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
