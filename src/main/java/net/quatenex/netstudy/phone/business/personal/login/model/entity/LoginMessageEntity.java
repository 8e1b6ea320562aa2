/*
 * Result of login and code-send requests. PhoneLoginPresenter treats status "error" as a failure
 * and shows msg instead of passing the entity on.
 */
package net.quatenex.netstudy.phone.business.personal.login.model.entity;

import java.io.Serializable;

/**
 * 登录接口的结果。
 */
public class LoginMessageEntity implements Serializable {
    private String status;  // success / error
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
