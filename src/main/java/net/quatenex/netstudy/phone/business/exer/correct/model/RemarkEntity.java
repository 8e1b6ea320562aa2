/*
 * Carries a list of remark entries, each a serializable wrapper around one string; the outer list
 * and the inner text share the name remarks but differ in type.
 */
package net.quatenex.netstudy.phone.business.exer.correct.model;

import java.io.Serializable;
import java.util.List;

/**
 * 老师常用评语。
 */
public class RemarkEntity implements Serializable {
    /**
     * Stays null until setRemarks is called, and Java serialization needs the list passed in to be
     * serializable itself.
     */
    private List<RemarksBean> remarks;

    public List<RemarksBean> getRemarks() {
        return remarks;
    }

    public void setRemarks(List<RemarksBean> remarks) {
        this.remarks = remarks;
    }

    public static class RemarksBean implements Serializable {
        private String remarks;

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
