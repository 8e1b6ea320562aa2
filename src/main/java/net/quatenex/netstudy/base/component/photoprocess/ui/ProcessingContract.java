/*
 * Declares the search contract: the presenter takes a cropped image path, and the view receives a
 * result path on success.
 */
package net.quatenex.netstudy.base.component.photoprocess.ui;

import net.quatenex.netstudy.base.mvp.BaseContract;

/**
 * 功能作用：图片处理
 */

public class ProcessingContract
{
    interface Presenter extends BaseContract.Presenter<View> {

        void requestData(String path);

    }

    interface View extends BaseContract.View {
        void loadDataSuccess(String path);
    }
}
