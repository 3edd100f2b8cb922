/*
 * Configures the shared ImageLoader with default settings when the process starts, before any of
 * the app's activities, services or receivers is created, so later displayImage calls find it
 * initialized.
 */
package com.cynorel.asadorgordo;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Inits the ImageLoader once per process. Every screen with images and GcmIntentService, which can
 * run with no activity, call ImageLoader.getInstance().
 */
public class ApplicationMain extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
