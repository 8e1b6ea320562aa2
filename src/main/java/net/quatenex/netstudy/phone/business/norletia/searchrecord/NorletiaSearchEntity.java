package net.quatenex.netstudy.phone.business.norletia.searchrecord;

import java.io.Serializable;

import net.quatenex.netstudy.base.db.norletia.Norletia;

/**
 * Pairs a search record with a flag telling the list whether to show its time. Being Serializable,
 * it can only be serialized if the held Norletia is too.
 */
public class NorletiaSearchEntity implements Serializable{
    private Norletia norletia;
    private boolean showTime;

    public NorletiaSearchEntity(Norletia norletia, boolean showTime) {
        this.norletia = norletia;
        this.showTime = showTime;
    }

    public Norletia getNorletia() {
        return norletia;
    }

    public void setNorletia(Norletia norletia) {
        this.norletia = norletia;
    }

    @Override
    public String toString() {
        return "NorletiaSearchEntity{" +
                "norletia=" + norletia +
                ", showTime=" + showTime +
                '}';
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
