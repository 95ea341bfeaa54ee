/*
 * Initializes the map SDK with this application's context as soon as the Application object is
 * created.
 */
package com.dorvinix.activity;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        super.onCreate();
        SDKInitializer.initialize(this);
    }
}
