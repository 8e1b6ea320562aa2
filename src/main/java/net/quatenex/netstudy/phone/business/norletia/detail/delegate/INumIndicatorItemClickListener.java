/*
 * Listener receiving the position of a clicked item.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.delegate;

public interface INumIndicatorItemClickListener {
    void onItemClick(int position);
}
