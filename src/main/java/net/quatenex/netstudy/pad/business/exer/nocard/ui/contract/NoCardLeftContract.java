/*
 * Pairs requestLeftData with leftFileSuccess, which NoCardLeftPresenter calls with either the
 * literal "html" or the saved path of a downloaded PDF.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui.contract;

import net.quatenex.netstudy.base.mvp.BaseContract;

public interface NoCardLeftContract {
   interface View extends BaseContract.View{
       void leftFileSuccess(String type);
   }
    interface Presenter extends BaseContract.Presenter<View>{
       void requestLeftData(String fileUrl);
   }
}
