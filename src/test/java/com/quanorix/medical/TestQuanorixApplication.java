package com.quanorix.medical;

import android.content.ComponentName;
import android.provider.Settings;

import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobManager;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.service.DownloadService;
import com.quanorix.stubs.ContentServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a test starts it: each test is a fresh install (Robolectric resets the databases, so
 * the singletons holding them go too), with the settings pointing at the stand-in server.
 */
public class TestQuanorixApplication extends QuanorixApplication {

    @Override
    public void onCreate() {
        // The static singletons are cleared before super.onCreate, so the app builds them again on
        // this test's fresh databases.
        reset(DBManager.class, "instance");
        reset(PublisherDatabase.class, "sInstance");
        reset(JobManager.class, "instance");
        for (JobApi api : JobApi.values()) {
            // Without this, the proxies would keep using the services of the previous test's
            // application.
            api.invalidateCachedProxy(); // the proxies hold the last test's JobScheduler and AlarmManager
        }
        ContentServer.get();
        // A fixed ANDROID_ID, so every test sees the same device id.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f1c0de5a7b24d11");
        // Retrofit hands its callbacks to the main thread only where it sees Android's VM, as on a
        // device; the JVM under Robolectric would run them on OkHttp's threads.
        final String vm = System.getProperty("java.vm.name");
        // Set only for super.onCreate, which is where Retrofit is built.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            super.onCreate();
        } finally {
            // Restored in finally, so a failing onCreate does not leave the wrong VM name for the
            // rest of the run.
            System.setProperty("java.vm.name", vm);
        }
        // The device binds DownloadService for MainActivity; Robolectric needs it handed in.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Makes bindService for DownloadService deliver this service's binder.
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, DownloadService.class), service.onBind(null));
    }

    /**
     * Sets a private static field to null through reflection; a renamed field fails every test at
     * startup.
     */
    private static void reset(final Class<?> type, final String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
