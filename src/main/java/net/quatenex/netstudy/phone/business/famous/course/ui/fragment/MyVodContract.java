/*
 * MVP contract for the my-VOD list: the presenter takes a request parameter map, and the view
 * receives the parsed MyVodEntity on success.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.fragment;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyVodEntity;

interface MyVodContract {

    interface View extends BaseContract.View{

        void loadDataSuccess(MyVodEntity entity);
    }

    interface Presenter extends BaseContract.Presenter<View>{

        void requestData(Map<String,Object> map);
    }
}
