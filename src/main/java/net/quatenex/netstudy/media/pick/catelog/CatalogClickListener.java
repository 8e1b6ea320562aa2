/*
 * Receives the index of the catalog row the user tapped.
 */
package net.quatenex.netstudy.media.pick.catelog;

public interface CatalogClickListener {
    void onClickCatalog(int position);
}
