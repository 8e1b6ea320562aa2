/*
 * Declares the view and presenter pair for correcting no-card work. Each presenter request has
 * matching success and failure callbacks on the view, except operateRemark, whose only callback is
 * operateRemarkSuccess.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui.contract;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NocardCorrectEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.StuEntity;

import org.json.JSONObject;

public interface NoCardCorrectContract {
   interface View extends BaseContract.View{
       void requestSuccess(NocardCorrectEntity nocardCorrectEntity);
       void requestFail(String msg);
       void requestStuSuccess(StuEntity stuEntity);
       void requestStuFail(String msg);
       void commitCorrectSuccess(JSONObject jsonObject);
       void commitCorrectFail(String msg);
       /**
        * NoCardCorrectPresenter passes null here when the remark request fails, so the view must
        * treat null as failure.
        */
       void operateRemarkSuccess(JSONObject jsonObject);
   }
   interface Presenter extends BaseContract.Presenter<View> {
       void requestData(String homeworkId,Map<String, Object> map);
       void requestStuData(String assignmentId,Map<String, Object> map);
       void commitNoCardData(String formal,Map<String, Object> map);
       void operateRemark(String formal,Map<String, Object> map);
   }

}
