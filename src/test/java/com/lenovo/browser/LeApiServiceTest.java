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
    public void bookmarkCommandsAnswerAndStopTheService() throws Exception {
        ServiceController<LeApiService> controller = Robolectric.buildService(LeApiService.class).create();
        IBinder binder = controller.get().onBind(new Intent());

        Bundle write = new Bundle();
        write.putString("greentea_service_bookmark", "http://a.example/");
        Bundle written = call(binder, IBinder.FIRST_CALL_TRANSACTION + 1, write);
        assertEquals(0, written.getInt("greentea_service_result", -1));
        assertTrue(written.getString("greentea_service_bookmark").startsWith("write:"));

        Bundle read = call(binder, IBinder.FIRST_CALL_TRANSACTION, new Bundle());
        assertEquals(0, read.getInt("greentea_service_result", -1));
        assertNull(read.getString("greentea_service_bookmark"));

        // An unknown command is accepted without a reply; every call stops the service.
        assertNull(call(binder, IBinder.FIRST_CALL_TRANSACTION + 9, new Bundle()));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
