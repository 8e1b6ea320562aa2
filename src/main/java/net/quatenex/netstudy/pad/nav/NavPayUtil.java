/*
 * Registers the checkout pages in the shared path-keyed NavBean map, running from shopping cart
 * through order confirmation, address selection and payment to the result page, plus coupon and
 * agreement pages. Each page gets its own white header bean whose navType ORs the needed
 * NavTypeOption bits. Only the result, coupon and agreement pages leave out the login-required
 * bit.
 */
package net.quatenex.netstudy.pad.nav;

import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;

public class NavPayUtil {

	public static void initPay(Map<String, NavBean> NavBeanMap) {
		NavBean NavBean = null;

		// 购物车
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue() | NavTypeOption.Phone_Link.getValue());
		NavBean.setNavTitle("购物车");
		NavBean.setLinkName(new String[] {"管理"});
		// The cart's single right-side link pairs the label at index 0 with the script call at
		// index 0.
		NavBean.setLinkUrl(new String[] {"window.shoppingCar.manageWares()"});
		NavBeanMap.put("/app/order/shoppingCar.htm", NavBean);

		// 确认订单
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		// Phone_KeyboardListener is set on only two pages in this file, the confirm page and the
		// pay page.
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() 
				| NavTypeOption.Phone_KeyboardListener.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue()); 
		NavBean.setNavTitle("确认订单");
		NavBeanMap.put("/app/order/ware-ready.htm", NavBean);
		
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
			| NavTypeOption.Phone_NeedLogin.getValue());		
		NavBean.setNavTitle("选择收货地址");
		NavBeanMap.put("/app/order/ware-addressList.htm", NavBean);	

		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		NavBean.setNavTitle("添加地址");
		NavBeanMap.put("/app/order/ware-addAddress.htm", NavBean);

		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());		
		NavBean.setNavTitle("修改地址");
		NavBeanMap.put("/app/order/ware-updateAddress.htm", NavBean);

		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		// The pay page is the only one here with Phone_BackNotReload, and it combines five flags
		// in total.
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | 
				NavTypeOption.Phone_Title.getValue() | 
				NavTypeOption.Phone_BackNotReload.getValue() | 
				NavTypeOption.Phone_KeyboardListener.getValue() | 
				NavTypeOption.Phone_NeedLogin.getValue()); 
		NavBean.setNavTitle("支付订单");
		NavBeanMap.put("/app/order/ware-pay.htm", NavBean);
		
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_NeedLogin.getValue());
		// backUrl is a script expression rather than a page path on the QR payment page.
		NavBean.setBackUrl("window.goBack();");
		NavBean.setNavTitle("扫码支付");
		NavBeanMap.put("/app/order/ware-qrpay.htm", NavBean);	
	
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
		NavBean.setNavTitle("支付结果");
		NavBeanMap.put("/app/order/ware-finish.htm", NavBean);

		// 优惠券
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_Link.getValue());
		NavBean.setLinkName(new String[] {""});
		NavBean.setNavTitle("优惠券");
		NavBeanMap.put("/app/coupon/index.htm", NavBean);
		
		// 订单协议
		NavBean = new NavBean();
		NavBean.setNavStyle(NavStyleEnum.White);
		// The agreement page gets no title and sets Phone_HidePadClose, which no other page in
		// this file uses.
		NavBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue()
				| NavTypeOption.Phone_HidePadClose.getValue());
		NavBeanMap.put("/app/order/payAgreement.htm", NavBean);

	}
}
