/*
 * Registers the checkout flow pages into the shared URL-keyed map, from confirming the order
 * through choosing and editing an address to payment and its result. All six are type 1 pages with
 * a white bar and the Back and Title options. They differ in whether they add KeyboardListener,
 * NeedLogin or BackNotReload, and the last two set a backUrl naming a fixed path for the back
 * action.
 */
package net.quatenex.netstudy.util.nav;

import java.util.Map;

import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;

public class NavPayUtil {
	public static void initPay(Map<String, NavBean> navBeanLocalMap) {
		NavBean readyBean = new NavBean();
		readyBean.setActivityType(1);
		readyBean.setNavStyle(NavStyleEnum.White);
		// KeyboardListener is set only on the confirm and pay pages.
		readyBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.KeyboardListener.getValue()
				| NavTypeOption.NeedLogin.getValue());
		readyBean.setNavTitle("确认订单");
		navBeanLocalMap.put("/shoppingCar/shoppingCar-ready.htm", readyBean);

		NavBean addressListBean = new NavBean();
		addressListBean.setActivityType(1);
		addressListBean.setNavStyle(NavStyleEnum.White);
		addressListBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		addressListBean.setNavTitle("选择收货地址");
		navBeanLocalMap.put("/shoppingCar/shoppingCar-addressList.htm", addressListBean);

		NavBean addAddressBean = new NavBean();
		addAddressBean.setActivityType(1);
		addAddressBean.setNavStyle(NavStyleEnum.White);
		addAddressBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		addAddressBean.setNavTitle("添加地址");
		navBeanLocalMap.put("/shoppingCar/shoppingCar-addAddress.htm", addAddressBean);

		NavBean updateAddressBean = new NavBean();
		updateAddressBean.setActivityType(1);
		updateAddressBean.setNavStyle(NavStyleEnum.White);
		updateAddressBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.NeedLogin.getValue());
		updateAddressBean.setNavTitle("修改地址");
		navBeanLocalMap.put("/shoppingCar/shoppingCar-updateAddress.htm", updateAddressBean);

		NavBean payBean = new NavBean();
		payBean.setActivityType(1);
		payBean.setNavStyle(NavStyleEnum.White);

		// 强制返回订单列表,不刷新
		int payOption = NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue() | NavTypeOption.BackNotReload.getValue()
				| NavTypeOption.KeyboardListener.getValue() | NavTypeOption.NeedLogin.getValue();

		payBean.setNavType(payOption);
		// This path matches the order-list key registered by NavMyCenterUtil.initMyCenter, so the
		// back target is itself a mapped page with its own nav settings.
		payBean.setBackUrl("/student/order.htm");
		payBean.setNavTitle("支付订单");
		navBeanLocalMap.put("/shoppingCar/shoppingCar-pay.htm", payBean);

		NavBean finishBean = new NavBean();
		finishBean.setActivityType(1);
		finishBean.setNavStyle(NavStyleEnum.White);
		// The result page has neither NeedLogin nor BackNotReload, and its backUrl points at the
		// course center path instead of the order list.
		finishBean.setNavType(NavTypeOption.Back.getValue() | NavTypeOption.Title.getValue());
		finishBean.setBackUrl("/course/courseCenter.htm");
		finishBean.setNavTitle("支付结果");
		navBeanLocalMap.put("/shoppingCar/shoppingCar-finish.htm", finishBean);

	}
}
