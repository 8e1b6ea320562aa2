/*
 * Server response for the account-link screen: a list of per-platform entries that
 * AccountCorrelationActivity passes to its adapter through setNewData.
 */
package net.quatenex.netstudy.phone.business.personal.accountCorrelation;

import java.io.Serializable;
import java.util.List;

/**
 * 第三方账号绑定状态。
 */
public class AccountCorrelationEntity implements Serializable {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * One row of the list: the platform type, whether it is bound, and the nickname. All three are
     * Serializable along with the outer entity.
     */
    public static class InfoBean implements Serializable {
        private String platType;  // QQ 或 wechat
        private boolean isBind;
        private String nickName;

        public String getPlatType() {
            return platType;
        }

        public void setPlatType(String platType) {
            this.platType = platType;
        }

        public boolean isIsBind() {
            return isBind;
        }

        public void setIsBind(boolean isBind) {
            this.isBind = isBind;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
