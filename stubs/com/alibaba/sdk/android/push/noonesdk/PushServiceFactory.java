// Stand-in for Aliyun push (com.alibaba.sdk.android.push.noonesdk): only the members this app calls.
// There is no push server here: registering hands out a device id kept on the device, and an
// account can be bound once the device is registered.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public final class PushServiceFactory {
    private static Context appContext;
    private static final Service SERVICE = new Service();

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class Service implements CloudPushService {
        private String deviceId = "";
        private String account;

        @Override
        public void register(Context context, CommonCallback callback) {
            if (appContext == null) {
                callback.onFailed("10001", "PushServiceFactory not initialized");
                return;
            }
            // Unlike Aliyun push, which gets the device id from its push servers on register, this
            // stub makes a random id and keeps it in SharedPreferences.
            SharedPreferences prefs = appContext.getSharedPreferences("aliyun_push", Context.MODE_PRIVATE);
            String id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", id).apply();
            }
            deviceId = id;
            callback.onSuccess("success");
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (deviceId.isEmpty()) {
                callback.onFailed("10002", "device not registered");
                return;
            }
            // The account is only kept in this object; Aliyun push sends the binding to its
            // server.
            this.account = account;
            callback.onSuccess(account);
        }
    }
}
