package net.quatenex.netstudy.base.util.spm;

/**
 * 描述：
 * 手机端SPM常量
 * </p>
 */
public class PhoneSpmConstant {
    //首页-点击banner
    public static final String khapp_ind7700_bner = "khapp.ind7700.bner";
    //首页-点击广告模块
    public static final String khapp_ind7700_adv = "khapp.ind7700.adv";
    //首页-点击精品推荐
    public static final String khapp_ind7700_rec = "khapp.ind7700.rec";
    //首页-点击热门课程
    public static final String khapp_ind7700_pop = "khapp.ind7700.pop";
    //首页-点击低清免费
    public static final String khapp_ind7700_flo = "khapp.ind7700.flo";
    //首页-点击精品专辑
    public static final String khapp_ind7700_best = "khapp.ind7700.best";
    //首页-点击【全部】（课程）
    public static final String khapp_ind7700_acoz = "khapp.ind7700.acoz";
    //课程列表-点击课程
    public static final String khapp_list7700_rec = "khapp.list7700.rec";
    //课程列表-点击【全部】（课程）
    public static final String khapp_list7700_acoz = "khapp.list7700.acoz";

    /*搜索*/
    //搜索-点击搜索
    public static final String khapp_find7700_bner = "khapp.find7700.bner";
    //搜索-点击广告模块
    public static final String khapp_srch7700_adv = "khapp.srch7700.adv";
    //课程搜索结果-点击课程
    public static final String khapp_srchcoz7700_rec = "khapp.srchcoz7700.rec";
    //课程搜索结果-点击【全部】（课程）
    public static final String khapp_srchcoz7700_acoz = "khapp.srchcoz7700.acoz";

    /*我的*/
    //我的页-点击广告模块
    public static final String khapp_my7700_adv = "khapp.my7700.adv";
    //开通会员中心-点击开通模块
    public static final String khapp_open7700_adv = "khapp.open7700.adv";

}
