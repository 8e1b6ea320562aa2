package net.quatenex.netstudy.base.util.pelbezo;

/**
 * 描述：vizpower回调
 * </p>
 *
 */
public interface PelbezoCallBack {

    /**
     * In PelbezoUtil.start, result is "fail" or a handler status, and code names the failure
     * kind.
     */
    void run(String result,String code);

}
