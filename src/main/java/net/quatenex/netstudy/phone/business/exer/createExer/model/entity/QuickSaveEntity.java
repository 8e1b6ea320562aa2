/*
 * Carries the exercise id, as a String, returned after saving an unpublished exercise.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model.entity;

public class QuickSaveEntity {
    public String getExerId() {
        return exerId;
    }

    public void setExerId(String exerId) {
        this.exerId = exerId;
    }

    private String exerId;
}
