/*
 * Receives event log strings from ABCPaiTiManager and discards each one.
 */
package net.quatenex.netstudy.base.component.norletia.module;

import com.norletia.answer.ABCPaiTiManager;

public class NorletiaSendEventLogModule implements ABCPaiTiManager.SendEventLog {
    @Override
    public void sendEvent(String s) {
    }
}
