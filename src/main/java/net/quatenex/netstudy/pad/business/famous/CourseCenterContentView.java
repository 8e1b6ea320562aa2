/*
 * Builds the pad app's course-center screen. createBody wires up the search button, the
 * shopping-cart link and the grade picker, and hands grade selection and page refresh to
 * CourseCenterContentController. Each onResume reloads through the controller when the inherited
 * reload flag is set. It then fetches the cart item count on a background thread and posts the
 * result to the main thread to show or hide the cart badge. showGuideView covers the window with a
 * dimmed overlay, and a stored flag keeps it from appearing again once it has been tapped away.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.famous.search.CourseSearchController;
import net.quatenex.netstudy.pad.business.main.PadBaseCenterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名校名课
 */
public class CourseCenterContentView extends PadBaseCenterView {
    /**
     * Public field; createBody sets its text from the stored agency grade name, or a prompt when
     * none is stored.
     */
    public TextView gradeBtn;
    private CourseCenterContentController controller;
    private ImageView shopTip;

    public CourseCenterContentView(Context context, FragmentManager childFragmentManager, AttributeSet attrs){
        super(context, childFragmentManager, attrs);
    }

    @Override
    protected void createBody(){
        // Created before the listeners below because the grade button's click handler calls into
        // it.
        controller = new CourseCenterContentController(this, childFragmentManager);
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ViewGroup parentView = (ViewGroup)activity.findViewById(R.id.real_tab_content);
                View searchView = activity.findViewById(R.id.courseSearchView);
                // Any search view left from an earlier tap is removed first, so repeated taps
                // never stack several copies in the tab container.
                if(searchView != null){
                    parentView.removeView(searchView);
                }
                // Inflated with attachToRoot false so the returned view is the search view itself,
                // which is then added and animated.
                searchView = LayoutInflater.from(activity).inflate(R.layout.kh_pad_vw_course_search, parentView, false);
                parentView.addView(searchView);

                // This local controller shadows the field; it only drives the newly inflated
                // search view.
                CourseSearchController controller = new CourseSearchController();
                controller.init(activity, searchView);

                // slide the search view in from the right
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setDuration(500);
                searchView.startAnimation(translateAnimation);
            }
        });

        findViewById(R.id.buy_cart_rl).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                String url = "/app/order/shoppingCar.htm";
                // The same relative path is used both to look up navigation data and, through
                // NetstudyUtil.getPage, as the page address.
                NavBean navBean = NavUtil.getNavBean(url);
                PageUtil.startActivity(activity, navBean, NetstudyUtil.getPage(url), null);
            }
        });

        shopTip = (ImageView)findViewById(R.id.shop_tip);
        String agencyGradeName = DataUtil.getData("agency_grade_name");
        gradeBtn = (TextView)findViewById(R.id.gradeBtn);
        // A missing or blank stored name shows the placeholder "请选择" ("please choose").
        gradeBtn.setText(ValidateUtil.isBlank(agencyGradeName) ? "请选择" : agencyGradeName);
        gradeBtn.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v){
                controller.showGradeSelector(getContext(), null, false);
            }
        });
    }

    @Override
    public void refreshPage(){
        controller.refreshPage();
    }

    public void showGuideView(){
        String data = DataUtil.getData("course_center_read_tip");
        // Only the exact string "true", written when the overlay is dismissed, suppresses the
        // guide; a missing value shows it.
        if(!"true".equals(data)){
            final ViewGroup container = (ViewGroup)activity.findViewById(android.R.id.content);
            final LinearLayout guideView = new LinearLayout(getContext());
            // Clickable so that touches on the overlay are consumed and do not reach the views
            // beneath.
            guideView.setClickable(true);
            guideView.setOrientation(LinearLayout.VERTICAL);
            // An alpha byte of 0xbf (191 of 255) gives roughly 75% opaque black.
            guideView.setBackgroundColor(0xbf000000);
            LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The image sits to the right of the tab bar. Its top is the header height, plus the
            // status bar height when Util reports one, minus 8dp.
            imageViewLp.setMargins((int)getResources().getDimension(R.dimen.kh_pad_tabbar_width), -UiUtil.dp2px(8)
                    + Util.getStatusHeightIfNeed(getContext()) + (int)getResources().getDimension(R.dimen.kh_pad_header_height), 0, 0);
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.drawable.kh_pad_img_prompt_address);
            guideView.addView(imageView, imageViewLp);
            guideView.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v){
                    container.removeView(guideView);
                    DataUtil.setData("course_center_read_tip", "true");
                }
            });
            container.addView(guideView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onResume(){
        // reload and url come from PadBaseCenterView.
        if(reload){
            controller.onResume(url);
        }
        // The badge is refreshed on every resume, whether or not the page reloads.
        requestShopInfo();
        super.onResume();
    }

    private void requestShopInfo(){
        ThreadUtils.schedule(new Runnable(){

            @Override
            public void run(){
                try{
                    // Runs off the main thread; if the request throws, nothing is posted and the
                    // badge keeps its previous state.
                    final String data = HttpUtil.getString(NetstudyUtil.getPage("/app/order/shoppingCar-wareNum.htm"));
                    // Views may only be changed on the main thread, so the result is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable(){
                        @Override
                        public void run(){
                            // An empty or null response hides the badge.
                            if(TextUtils.isEmpty(data)){
                                shopTip.setVisibility(View.GONE);
                                return;
                            }
                            try{
                                JSONObject json = new JSONObject(data.toString());
                                // optInt yields 0 when "num" is absent, so {} hides the badge and
                                // {"num":3} shows it.
                                int num = json.optInt("num");
                                if(num > 0){
                                    shopTip.setVisibility(View.VISIBLE);
                                }
                                else{
                                    shopTip.setVisibility(View.GONE);
                                }

                            }
                            catch(JSONException e){
                                // Malformed JSON leaves the badge's visibility unchanged.
                                e.printStackTrace();
                            }
                        }
                    });
                }
                catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
}
