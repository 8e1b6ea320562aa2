package net.quatenex.netstudy.base.util.spm;

/**
 * 描述：
 * PAD端SPM常量
 * </p>
 */
public class PadSpmConstant {

    /*首页*/
    //【低清免费】点击
    public static final String khpad_ind7700_flo = "khpad.ind7700.flo";
    //【热门专辑】点击
    public static final String khpad_ind7700_pop = "khpad.ind7700.pop";
    //课程搜索-点击
    public static final String khpad_srchcoz7700_rec = "khpad.srchcoz7700.rec";
    //课程搜索-全部-点击
    public static final String khpad_srchcoz7700_acoz = "khpad.srchcoz7700.acoz";
    //详情页面 【猜你喜欢】-点击
    public static final String khpad_xkrec7700_coz = "khpad.xkrec7700.coz";
    //选课中心--课程-点击
    public static final String khpad_xksch7700_coz = "khpad.xksch7700.coz";
}
