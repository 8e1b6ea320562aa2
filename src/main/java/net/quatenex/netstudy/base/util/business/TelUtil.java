/*
 * Returns a display name for the current network operator by comparing its operator code from
 * TelephonyManager with fixed values. An unrecognised code yields an empty string.
 */
package net.quatenex.netstudy.base.util.business;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelUtil {
    public static String getProvidersName(Context context) {
        String ProvidersName = "";
        // 前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getNetworkOperator();
        // Exact string comparison: an empty or unlisted operator code matches nothing and the
        // empty default is returned.
        if (IMSI.equals("46000") || IMSI.equals("46002")) {
            ProvidersName = "中国移动";
        } else if (IMSI.equals("46001")) {
            ProvidersName = "中国联通";
        } else if (IMSI.equals("46003")) {
            ProvidersName = "中国电信";
        }
        return ProvidersName;
    }
}
