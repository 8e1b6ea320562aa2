/*
 * Loads the current user id's search records from the local database one page at a time and marks
 * which of them start a new day. For a logged-in user it first finds records stored under user id
 * 0, sends their server ids to the server on a background thread, and on success relinks them to
 * the current user before loading the page. The page is built in queryAbcpens, which hands it with
 * its page number to the attached view.
 */
package net.quatenex.netstudy.phone.business.norletia.searchrecord;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRecordPresenter extends BasePresenter<SearchRecordContract.View> implements SearchRecordContract.Presenter {
    /**
     * Same day-only pattern as the adapter; two records fall under one header when these strings
     * match.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void queryDBData(int page, Context context,String last) {
        // Without an attached view there is nowhere to deliver a page, so nothing is queried.
        if (mView == null) {
            return;
        }
        if(LoginUtil.isLogin(context)){
            final List<Norletia> list= NorletiaDaoUtil.getAbcpensByUserId("0");//用userID==0来查询，数据库有缺省值
            if(!ValidateUtil.isEmpty(list)){
                // The upload waits on the network for its reply, so it runs on a scheduled worker,
                // and the page query that follows runs on that worker too.
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 把未关联用户的搜题记录提交给服务器
                            String url = NetstudyUtil.getPage("/app/question/norletia-updateUser.htm");
                            JSONObject json=new JSONObject();
                            JSONArray array=new JSONArray();
                            for(int i=0;i<list.size();i++){
                                // Only the server-side ids are sent, one array entry per record
                                // found under user id 0.
                                array.put(list.get(i).getServerNorletiaId());
                            }
                            json.put("norletiaIds",array);
                            String post = NetstudyHttpUtil.post(url,json, context);
                            JSONObject jsonstatus = JsonUtil.parseJson(post);
                            String status = jsonstatus.optString("status");
                            // On success the records are relinked locally before the page is
                            // queried; a failed request still queries the page.
                            if ("success".equals(status)) {
                                updateSearchDB(list);
                                queryAbcpens(page,last);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When an exception is thrown the records stay under user id 0, and
                            // the page is still loaded.
                            queryAbcpens(page,last);
                        }
                    }
                });
            }else{
                queryAbcpens(page,last);
            }
        }else{
            queryAbcpens(page,last);
        }


    }

    /**
     * 查询答疑记录
     */
    private void queryAbcpens(int page, String last){
        List<NorletiaSearchEntity> datas = new ArrayList<>();
        String time=null;
        // Ten records per page for the stored current user id.
        final List<Norletia> abcpens = NorletiaDaoUtil.getAbcpensWithPage(DataUtil.getData("user_data_user_id"), 10, page);
        for(int i=0;i<abcpens.size();i++){
            time=dateFormat.format(abcpens.get(i).getCreateTime());//类似2018-10-12
            // A record gets a date header when its day differs from the previous record's; last
            // starts as the caller's value. For example, with last on day A and records on days A,
            // A, B, the flags are false, false, true.
            if(TextUtils.isEmpty(time)||!time.equals(last)){
                datas.add(new NorletiaSearchEntity(abcpens.get(i),true));
            }else{
                datas.add(new NorletiaSearchEntity(abcpens.get(i),false));
            }
            last=time;
        }
        mView.getDataSucess(datas,page);
    }

    /**
     * 功能描述 更新搜索记录
     */
    private static void updateSearchDB(List<Norletia> abcpens) {
        // Rewrites the uploaded records' user id to the current one, so the page query that
        // follows finds them.
        NorletiaDaoUtil.updateUserId((ArrayList<Norletia>) abcpens, DataUtil.getData("user_data_user_id"));
    }


}
