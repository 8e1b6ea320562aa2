/*
 * Declares the view and presenter pair for loading a no-card exercise and downloading its file:
 * requestData is answered by loadSuccess and downLoadFile by downloadSuccess.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui.contract;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardEntity;

public interface NoCardContract {
   interface View extends BaseContract.View{
       /**
        * 数据加载成功
        * @param noCardEntity
        */
       void loadSuccess(NoCardEntity noCardEntity);

       /**
        * 文件下载成功
        * @param savaPath
        */
       void downloadSuccess(String savaPath);
   }

    interface Presenter extends BaseContract.Presenter<View>{
       /**
        * 数据请求
        * @param homeworkId
        */
       void requestData(String homeworkId);

       /**
        * 文件下载
        * @param fileUrl
        * @param saveName
        */
       void downLoadFile(String fileUrl,String saveName);
   }

}
