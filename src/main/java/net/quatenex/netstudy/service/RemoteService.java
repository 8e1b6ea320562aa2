/*
 * Bound service that lets another process fetch, through the IMsgClientService AIDL interface, the
 * app domain with the stored agency id appended as an "aid" parameter.
 */
package net.quatenex.netstudy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import net.quatenex.netstudy.common.service.aidl.IMsgClientService;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

/**
 * 进程间信息传递服务
 *
 */
public class RemoteService extends Service {
    public RemoteService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh stub that holds no state, so every call reads the stored id and
        // the domain anew.
        return new ServiceImpl();
    }

    public class ServiceImpl extends IMsgClientService.Stub {
        /**
         * @return The domain url, with the agency id appended when one is stored
         */
        @Override
        public String getContent() throws RemoteException {
            String aid = DataUtil.getData("agency_id");
            String url = NetstudyUtil.getDomain();
            // A blank agency id leaves the bare domain. For example, domain d with id "12" becomes
            // d with the parameter "aid=12" added.
            if (!ValidateUtil.isBlank(aid)) {
                url = UrlUtil.addParams(url, "aid=" + aid);
            }
            return url;
        }

    }
}
