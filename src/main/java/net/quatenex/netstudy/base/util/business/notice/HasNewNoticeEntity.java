/*
 * Holds the JSON answer to the new-notice check: a wrapper around one data object. That object
 * carries whether a pushed notice exists, how many pushed notices there are, and the ids of agency
 * notices. All values are read and written through plain getters and setters.
 */
package net.quatenex.netstudy.base.util.business.notice;

import java.util.List;

/**
 * 是否有新通知（接口JSON）：{"data":{"hasPushNotice":true,"pushNoticeNum":2,"agencyNoticeIds":[1,2]}}
 */
public class HasNewNoticeEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Declared static so a JSON mapper can create it without an enclosing HasNewNoticeEntity
     * instance.
     */
    public static class Data {
        /**
         * Primitive fields default to false and 0 when the JSON leaves them out, while the id list
         * stays null.
         */
        private boolean hasPushNotice;
        private int pushNoticeNum;
        private List<Integer> agencyNoticeIds;

        public boolean isHasPushNotice() {
            return hasPushNotice;
        }

        public void setHasPushNotice(boolean hasPushNotice) {
            this.hasPushNotice = hasPushNotice;
        }

        public int getPushNoticeNum() {
            return pushNoticeNum;
        }

        public void setPushNoticeNum(int pushNoticeNum) {
            this.pushNoticeNum = pushNoticeNum;
        }

        public List<Integer> getAgencyNoticeIds() {
            return agencyNoticeIds;
        }

        public void setAgencyNoticeIds(List<Integer> agencyNoticeIds) {
            this.agencyNoticeIds = agencyNoticeIds;
        }
    }
}
