/*
 * Drives PhoneLoginPresenter through a stub view that records each callback as a string in events,
 * so both the callbacks and their order are asserted. Input checks in requestLogin and requestSms
 * must fail before any request is made. loadSmsSuccess and loadLoginSuccess are called directly
 * with prepared answers to test how a status of "success" or "error" is handled.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Phone login checks the number and code before asking the server, and turns an "error" answer
 * into a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneLoginPresenterTest {

    /**
     * JUnit makes a new test instance per test method, so this list starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();

    private PhoneLoginPresenter presenter() {
        PhoneLoginPresenter presenter = new PhoneLoginPresenter(RuntimeEnvironment.getApplication());
        // Loading, error and no-network callbacks record nothing, so only the login and SMS
        // outcomes show up in events.
        presenter.attachView(new PhoneLoginContract.View() {
            public void showLoginFail(String exception) { events.add("loginFail:" + exception); }
            public void loadLoginSuccess(LoginMessageEntity e) { events.add("loginOk"); }
            public void loadSmsSuccess(LoginMessageEntity e) { events.add("smsOk"); }
            public void showSmsFail(String exception) { events.add("smsFail:" + exception); }
            public void showCountDown(Integer countDownTime) { events.add("countDown:" + countDownTime); }
            public void showLoading() { }
            public void hideLoading() { }
            public void showFaild(boolean showError, String code, String message) { }
            public void showNoNet() { }
        });
        return presenter;
    }

    @Test
    public void badInputNeverReachesTheServer() {
        PhoneLoginPresenter presenter = presenter();
        // The four cases are an empty number, a ten-digit number starting with 2, a code of only a
        // space (treated as empty), and a seven-digit number for the SMS request.
        presenter.requestLogin("", "1234");
        presenter.requestLogin("2380000000", "1234");
        presenter.requestLogin("13800000000", " ");
        presenter.requestSms("1380000", false);
        assertEquals("[loginFail:手机号码不能为空！, loginFail:手机号码格式不正确！, loginFail:验证码不能为空！, smsFail:手机号码格式不正确！]",
                events.toString());
    }

    @Test
    public void sentCodeStartsTheCountDownAndErrorsFail() {
        PhoneLoginPresenter presenter = presenter();
        LoginMessageEntity ok = new LoginMessageEntity();
        ok.setStatus("success");
        LoginMessageEntity refused = new LoginMessageEntity();
        refused.setStatus("error");
        refused.setMsg("发送太频繁");

        // A successful send reports smsOk and then starts the countdown. An "error" status instead
        // passes the answer's msg to the matching failure callback.
        presenter.loadSmsSuccess(ok);
        presenter.loadSmsSuccess(refused);
        presenter.loadLoginSuccess(refused);

        assertTrue(events.toString(), events.contains("countDown:" + PhoneLoginPresenter.DEFAULT_COUNT_DOWN));
        // This pins DEFAULT_COUNT_DOWN to 60 seconds and checks that the success answer produces
        // no failure event.
        assertEquals("[smsOk, countDown:60, smsFail:发送太频繁, loginFail:发送太频繁]", events.toString());
    }
}
