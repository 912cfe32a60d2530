/*
 * Runs VersionService through download(), which follows VersionUpdateManager's steps. It grants
 * storage permission and marks external storage mounted. It then creates the service from its
 * action intent with the APK url, starts and binds it, registers a callback and starts the
 * download. Finally it waits up to 10 seconds for a "finish" report. The success test treats the
 * next started activity as the install intent and requires the notification to be gone. The
 * failure test requires that nothing was started and that the notification is also gone.
 */
package com.sd.yule.component.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.sd.yule.TestSupport;
import com.sd.yule.common.manager.VersionUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * APK download: VersionService, started and bound through its action with the APK's url, downloads it into
 * StarNews/apk with its notification and fires the install intent at the end; a failed download ends its
 * progress.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionServiceTest {

    @Test
    public void downloadsTheApkAndAsksToInstallIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // download() returns true only once "finish" is reported, so this also bounds the wait.
        assertTrue(download(app, notifications, "http://media-api.example/static/yule-1.1.1.apk"));

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file named by the install intent must lie in StarNews/apk.
        assertTrue(apk.getPath().contains("StarNews/apk"));
        // A size floor, so a nearly empty file cannot pass as the downloaded APK.
        assertTrue(apk.length() > 65536);
        // The progress notification posted at creation must be removed when the download ends.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** A failed download closes the progress dialog and its notification, and installs nothing. */
    @Test
    public void aFailedDownloadEndsItsProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(download(app, notifications, "http://media-api.example/static/missing.apk"));

        // A failed download must start no install activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Starts the service as VersionUpdateManager does; true once it reports "finish" to the dialog. */
    private static boolean download(Application app, NotificationManager notifications, String url) throws Exception {
        // The service writes to external storage, so the permission and the mounted state are set
        // before it is created.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent("com.sd.yule.component.service.VersionService").setPackage(app.getPackageName())
                .putExtra("download_apkurl", url);
        ServiceController<VersionService> controller = Robolectric.buildService(VersionService.class, intent).create();
        // Creating the service alone already posts the 版本更新 notification, before any start
        // command.
        assertEquals("版本更新", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());

        controller.startCommand(0, 1);
        // The binder comes from the same intent that started the service; the callback and start()
        // go through it.
        VersionService.DownloadBinder binder = (VersionService.DownloadBinder) controller.get().onBind(intent);
        final Object[] finished = {null};
        binder.addCallback(new VersionUpdateManager.ICallbackResult() {
            @Override
            public void OnBackResult(Object s, Object t, Object t2) {
                // Only the "finish" report is recorded; any other value of s is ignored.
                if ("finish".equals(s)) {
                    finished[0] = s;
                }
            }
        });
        binder.start();
        // Both runs report "finish", so both tests expect true; a timeout returns false.
        return TestSupport.waitFor(() -> finished[0] != null, 10000);
    }
}
