/*
 * Sends a course search as a form post and hands the result to the presenter given at
 * construction. loaData passes the work to ThreadUtils.schedule, builds the form parameters, posts
 * them and parses the reply into CourseSearchPadEntity. It reports back through
 * UiUtil.runInMainThread. Each outcome ends in one presenter call: loadDataSuccess with the parsed
 * entity, or loadDataFailure with the caller's isFirstPage flag and an empty title and message.
 */
package net.quatenex.netstudy.pad.business.famous.search.model;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.business.famous.search.presenter.CourseSearchPadPresenter;
import net.quatenex.netstudy.pad.business.famous.search.searchEntity.CourseSearchPadEntity;

import org.json.JSONObject;

public class CourSearchPadModel {

    /**
     * Receives every result; set once in the constructor and never replaced.
     */
    private CourseSearchPadPresenter presenter;

    public CourSearchPadModel(CourseSearchPadPresenter pre) {
        this.presenter = pre;
    }

    /**
     * Parameters are final so the anonymous Runnables can capture them; isFirstPage is never sent
     * to the server and is only passed back on failure.
     */
    public void loaData(final boolean isFirstPage, final String searchContent, final String gradeName,
                        final String searchType, final int nextPage) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = NetstudyUtil.getPage("/app/famous/courseSearch.htm");
                    JSONObject jsonP = new JSONObject();
                    // gradeName goes out under the key course.gradeName and nextPage under
                    // page.currentPage.
                    jsonP.put("searchContent", searchContent);
                    jsonP.put("course.gradeName", gradeName);
                    jsonP.put("searchType", searchType);
                    jsonP.put("page.currentPage", nextPage);

                    JSONObject searchRes = NetstudyHttpUtil.postForm(url, jsonP, ContextUtil.getApplication());

                    // A null reply, or one whose text is blank, counts as a failure and is
                    // reported before any parsing is tried.
                    if (searchRes == null || ValidateUtil.isBlank(searchRes.toString())) {
                        UiUtil.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadDataFailure(isFirstPage, "", "");
                            }
                        });
                        return;
                    }
                    // Declared final for capture by the main-thread Runnable; a null result from
                    // parsing is reported the same way as a blank reply.
                    final CourseSearchPadEntity searchEntity = JsonUtil.json2Entity(searchRes.toString(), CourseSearchPadEntity.class);
                    UiUtil.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (searchEntity == null) {
                                presenter.loadDataFailure(isFirstPage, "", "");
                            } else {
                                presenter.loadDataSuccess(searchEntity);
                            }

                        }
                    });

                } catch (Exception e) {
                    // Any exception from building, posting or parsing ends here and is reported in
                    // the same form as the blank-reply case.
                    UiUtil.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadDataFailure(isFirstPage, "", "");
                        }
                    });
                }
            }
        });
    }
}
