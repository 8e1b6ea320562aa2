/*
 * Contract between the doodle presenter and view: the presenter takes a save request or a
 * studyAnswerId for fetching correction images, and the view receives each outcome through the
 * matching Success or Fail callback.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.contract;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.exer.doodle.entity.DoodleAnswerEntity;

public interface DoodleContract {


    interface Presenter extends BaseContract.Presenter<View> {

        void doAnswerCorrectSave(Map<String, Object> params);

        void getAnswerCorrectImage(String studyAnswerId);


    }


    interface View extends BaseContract.View {


        void doAnswerCorrectSaveSuccess(String string);

        void doAnswerCorrectSaveFail(String message);


        void getAnswerCorrectImageSuccess(DoodleAnswerEntity doodleAnswerEntity);

        void getAnswerCorrectImageFail(String message);
    }
}
