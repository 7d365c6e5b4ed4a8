package com.lenovo.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeApiServiceTest {

    private static Bundle call(IBinder binder, int code, Bundle request) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeBundle(request);
        assertTrue(binder.transact(code, data, reply, 0));
        Bundle result = reply.dataSize() > 0 ? reply.readBundle() : null;
        data.recycle();
        reply.recycle();
        return result;
    }

    @Test
    public void aBookmarkWrittenByACallerIsReadBackAndEachCommandStopsTheService() throws Exception {
        // another app binds the service by its name
        Intent bind = new Intent().setClassName("com.lenovo.browser", "com.lenovo.browser.LeApiService");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveService(bind, 0).serviceInfo.exported);
        ServiceController<LeApiService> controller = Robolectric.buildService(LeApiService.class, bind).create();
        IBinder binder = controller.get().onBind(bind);

        Bundle write = new Bundle();
        write.putString("greentea_service_bookmark", "http://a.example/");
        Bundle written = call(binder, IBinder.FIRST_CALL_TRANSACTION + 1, write);
        assertEquals(0, written.getInt("greentea_service_result", -1));
        assertTrue(written.getString("greentea_service_bookmark").startsWith("write:"));

        // the write stopped the service; the next caller's bind starts it again
        IBinder again = Robolectric.buildService(LeApiService.class, bind).create().get().onBind(bind);
        Bundle read = call(again, IBinder.FIRST_CALL_TRANSACTION, new Bundle());
        assertEquals(0, read.getInt("greentea_service_result", -1));
        assertEquals("http://a.example/", read.getString("greentea_service_bookmark"));

        // An unknown command is accepted without a reply; every call stops the service.
        assertNull(call(binder, IBinder.FIRST_CALL_TRANSACTION + 9, new Bundle()));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
