/*
 * Base for fragments that build card questions: subclasses return the questions to submit, and may
 * throw while doing so, and they accept a score text to apply to those questions.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.AddCardItemActivity;

public abstract class AddCardItemBaseFragment extends BaseFragment {
    /**
     * Host activity reference for subclasses; nothing in this class assigns it.
     */
    protected AddCardItemActivity activity;
    /**
     * 获取提交的卡片题目
     */
    public abstract List<CreateExerEntity.CreateExerQuestionEntity> getSubmitQuestions() throws Exception;

    /**
     * 设置题目的成绩
     */
    public abstract void setInputScore(String inputScore);
}
