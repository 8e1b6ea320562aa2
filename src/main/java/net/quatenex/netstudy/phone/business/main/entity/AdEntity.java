/*
 * Holds the adverts list that SplashFragment parses with Gson from a stored JSON file, whose key
 * must be named adverts.
 */
package net.quatenex.netstudy.phone.business.main.entity;

import java.util.List;

public class AdEntity {

    private List<AdviseEntity> adverts;

    public List<AdviseEntity> getAdverts() {
        return adverts;
    }

    public void setAdverts(List<AdviseEntity> adverts) {
        this.adverts = adverts;
    }
}
