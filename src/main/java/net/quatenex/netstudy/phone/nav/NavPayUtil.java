/*
 * Registers navigation-bar settings for the cart, order, address, payment, coupon and
 * payment-agreement pages by writing one NavBean per page path into a caller-supplied map. initPay
 * builds each bean in its own block. Each bean gets the White style and a navType made by OR-ing
 * NavTypeOption flag values, and is then stored under its page path. Map.put replaces an existing
 * entry, so a path already written by another initializer is overwritten by this call.
 */
package net.quatenex.netstudy.phone.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;

public class NavPayUtil {

    /**
     * navMap must be non-null and writable; the method only adds or replaces entries and never
     * reads them.
     */
    public static void initPay(Map<String, NavBean> navMap) {
        {   // =====购物车
            NavBean nbean = new NavBean();
            nbean.setNavStyle(NavStyleEnum.White);
            // Flags combine by bitwise OR, so navType is the set of listed options; the cart adds
            // Phone_Link to the back, title and Phone_NeedLogin flags shared by most pages here.
            nbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() |
                    NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_Link.getValue());
            nbean.setNavTitle("购物车");
            // Label and script are each given as a one-element array, with the label at index 0
            // matching the JavaScript call at index 0 of linkUrl.
            nbean.setLinkName(new String[]{"管理"});
            nbean.setLinkUrl(new String[]{"window.shoppingCar.manageWares()"});
            navMap.put("/app/order/shoppingCar.htm", nbean);
        }
        {   //====确认订单
            NavBean nbean = new NavBean();
            nbean.setNavStyle(NavStyleEnum.White);
            nbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
                    | NavTypeOption.Phone_KeyboardListener.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
            nbean.setNavTitle("确认订单");
            navMap.put("/app/order/ware-ready.htm", nbean);
        }
        {   //====选择收货地址
            NavBean nbean = new NavBean();
            nbean.setNavStyle(NavStyleEnum.White);
            nbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
                    | NavTypeOption.Phone_NeedLogin.getValue());
            nbean.setNavTitle("选择收货地址");
            navMap.put("/app/order/ware-addressList.htm", nbean);
        }
        {   //====添加地址
            NavBean nbean = new NavBean();
            nbean.setNavStyle(NavStyleEnum.White);
            nbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
                    | NavTypeOption.Phone_NeedLogin.getValue());
            nbean.setNavTitle("添加地址");
            navMap.put("/app/order/ware-addAddress.htm", nbean);
        }
        {   //====修改地址
            NavBean nbean = new NavBean();
            nbean.setNavStyle(NavStyleEnum.White);
            nbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
                    | NavTypeOption.Phone_NeedLogin.getValue());
            nbean.setNavTitle("修改地址");
            navMap.put("/app/order/ware-updateAddress.htm", nbean);
        }
        {   //====支付订单
            NavBean nbean = new NavBean();
            nbean.setNavStyle(NavStyleEnum.White);
            // Of the pages here, only the payment page carries Phone_BackNotReload. It also has
            // the keyboard-listener flag, which it shares only with the order-confirmation page.
            nbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
                    | NavTypeOption.Phone_BackNotReload.getValue() | NavTypeOption.Phone_KeyboardListener.getValue()
                    | NavTypeOption.Phone_NeedLogin.getValue());
            nbean.setNavTitle("支付订单");
            navMap.put("/app/order/ware-pay.htm", nbean);
        }
        {   //====扫码支付
            NavBean nbean = new NavBean();
            nbean.setNavStyle(NavStyleEnum.White);
            nbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_NeedLogin.getValue());
            // Only the QR-pay page sets a backUrl, a script string stored on the bean.
            nbean.setBackUrl("window.goBack();");
            nbean.setNavTitle("扫码支付");
            navMap.put("/app/order/ware-qrpay.htm", nbean);
        }
        {   //====支付结果
            NavBean nbean = new NavBean();
            nbean.setNavStyle(NavStyleEnum.White);
            // Unlike every page before it in this method, the result page leaves out
            // Phone_NeedLogin.
            nbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
            nbean.setNavTitle("支付结果");
            navMap.put("/app/order/ware-finish.htm", nbean);
        }
        {   //====优惠券
            NavBean nbean = new NavBean();
            nbean.setNavStyle(NavStyleEnum.White);
            nbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
                    | NavTypeOption.Phone_Link.getValue());
            // Phone_Link is set, but the single link label is an empty string and no linkUrl is
            // given.
            nbean.setLinkName(new String[]{""});
            nbean.setNavTitle("优惠券");
            navMap.put("/app/coupon/index.htm", nbean);
        }
        {   //====支付协议
            NavBean nbean = new NavBean();
            nbean.setNavStyle(NavStyleEnum.White);
            // No title is set for the agreement page, even though the title flag is included.
            nbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
            navMap.put("/app/order/payAgreement.htm", nbean);
        }
    }
}
