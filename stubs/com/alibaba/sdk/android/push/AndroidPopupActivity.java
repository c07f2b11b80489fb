// Stand-in for Aliyun push (com.alibaba.sdk.android.push): only the members this app calls.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity a push notification opens: its title, summary and extra parameters, taken from
 * the opening intent's extras ("title", "summary", every other extra as a string), are handed
 * to onSysNoticeOpened.
 */
public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatch(intent);
    }

    private void dispatch(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        String title = "";
        String summary = "";
        Map<String, String> extMap = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                String text = value == null ? "" : String.valueOf(value);
                if ("title".equals(key)) {
                    title = text;
                } else if ("summary".equals(key)) {
                    summary = text;
                } else {
                    extMap.put(key, text);
                }
            }
        }
        onSysNoticeOpened(title, summary, extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
