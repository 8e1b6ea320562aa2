/*
 * Declares three requests for the personal-center screen (user data, user type change and
 * banners), each answered on the view by a success callback carrying its data or a fail callback
 * carrying a message.
 */
package net.quatenex.netstudy.phone.business.personal;

import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.find.list.model.entity.BannerEntity;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.IndexNumsEntity;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.MyCenterEntity;

public interface MyCenterContract {
    public interface View extends BaseContract.View {

        void getUserDataSuccess(MyCenterEntity myCenterEntity);

        void getUserDataDataFail(String message);

        void changeUserTypeSuccess(IndexNumsEntity indexNumsEntity);

        void changeUserTypeFail(String errorMessage);

        void getBannerDataSuccess(List<BannerEntity> banners);

        void getBannerDataFail(String message);

    }

    public interface Presenter extends BaseContract.Presenter<View> {

        void getUserData();

        /**
         * MyCenterPresenter passes this map to the model unchanged; nothing on this side checks
         * its keys or values.
         */
        void changeUserType(Map<String,Object> map);

        void getBannerData();

    }
}
