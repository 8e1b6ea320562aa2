package net.quatenex.netstudy.phone.business.exer.card.model.entity;

import java.io.Serializable;

/**
 * 多选题的一个选项及其是否选中。
 */
public class MultipleChoiceEntity implements Serializable {
    private String content;
    private boolean selected;

    public MultipleChoiceEntity(String content, boolean selected) {
        this.content = content;
        this.selected = selected;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
