/*
 * Forwards the personal-center requests to a MyCenterModel built with this presenter as its
 * callback, and relays the results to the view. The IPresenter methods report only the user type
 * change, while user data and banner results arrive through the public methods outside the
 * contract. Each relay is skipped while mView is null.
 */
package net.quatenex.netstudy.phone.business.personal;

import android.content.Context;

import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.find.list.model.entity.BannerEntity;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.IndexNumsEntity;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.MyCenterEntity;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.MyCenterModel;

public class MyCenterPresenter extends BasePresenter<MyCenterContract.View>
        implements MyCenterContract.Presenter, IPresenter<IndexNumsEntity> {

    private MyCenterModel myCenterModel;

    public MyCenterPresenter(Context context) {
        // The model is created once per presenter and receives this, through which its results can
        // come back.
        this.myCenterModel = new MyCenterModel(context, this);
    }

    @Override
    public void getBannerData() {
        myCenterModel.getUserBanner(4);
    }


    @Override
    public void getUserData() {
        myCenterModel.getUserData();
    }

    @Override
    public void changeUserType(Map<String, Object> map) {
        myCenterModel.changeUserType(map);
    }

    @Override
    public void loadDataSuccess(IndexNumsEntity indexNumsEntity) {
        // Because this class implements IPresenter<IndexNumsEntity>, any loadDataSuccess call is
        // shown as a successful user type change.
        if (mView != null) {
            mView.changeUserTypeSuccess(indexNumsEntity);
        }
    }

    public void getUserDataSuccess(MyCenterEntity myCenterEntity) {
        if (mView != null) {
            mView.getUserDataSuccess(myCenterEntity);
        }
    }

    public void getUserDataFaile() {
        if (mView != null) {
            // A fixed message is shown, so whatever caused the failure does not reach the view.
            mView.getUserDataDataFail("网络请求失败");
        }
    }

    public void getUserBannerSuccess(List<BannerEntity> banners) {
        if (mView != null) {
            mView.getBannerDataSuccess(banners);
        }
    }

    public void getUserBannerFaile() {
        if (mView != null) {
            mView.getBannerDataFail("广告获取失败");
        }
    }

    @Override
    public void loadDataFailure(boolean showError, String code, String message) {
        if (mView != null) {
            // Any IPresenter failure is shown as a user type change failure; only the message is
            // passed on.
            mView.changeUserTypeFail(message);
        }
    }

    @Override
    public void loadDataEnd(boolean isEmpty) {

    }

    public void stopLoading() {

    }
}
