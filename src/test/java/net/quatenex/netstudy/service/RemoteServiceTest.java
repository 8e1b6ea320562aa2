/*
 * The service is created and bound in-process, and its binder is wrapped with Stub.asInterface, so
 * getContent runs through the same AIDL interface another process would use. Both values are
 * written with DataUtil and read by the service on each call, so the second call sees the agency
 * stored after the first.
 */
package net.quatenex.netstudy.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import net.quatenex.netstudy.NetstudyContext;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.service.aidl.IMsgClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Other processes ask the service for the domain, with the agency once one is chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteServiceTest {

    @Test
    public void contentIsTheDomainWithTheAgencyWhenOneIsStored() throws Exception {
        ContextUtil.register(new NetstudyContext(), RuntimeEnvironment.getApplication());
        // With only the domain stored and no "agency_id" yet, the content is the bare domain.
        DataUtil.setData("user_data_mobile_url", "http://127.0.0.1:8080");
        IMsgClientService service = IMsgClientService.Stub.asInterface(
                Robolectric.buildService(RemoteService.class).create().get().onBind(new Intent()));

        assertEquals("http://127.0.0.1:8080", service.getContent());
        DataUtil.setData("agency_id", "7");
        // Once "agency_id" holds "7", it is appended as the query "?aid=7" to the same domain.
        assertEquals("http://127.0.0.1:8080?aid=7", service.getContent());
    }
}
