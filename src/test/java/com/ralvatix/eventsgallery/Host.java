package com.ralvatix.eventsgallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentService;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.facebook.FacebookSdk;
import com.ralvatix.eventsgallery.data.AppExecutors;
import com.ralvatix.eventsgallery.data.EventsGalleryRepository;
import com.ralvatix.eventsgallery.data.database.EventsGalleryDatabase;
import com.ralvatix.eventsgallery.data.events.repository.EventsRepository;
import com.ralvatix.eventsgallery.data.network.EventsGalleryNetworkDataSourceNew;
import com.ralvatix.eventsgallery.data.network.EventsNetworkDataSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Plays Android's part around the app under Robolectric, as a device would at process start:
 * the stand-in server with fresh seed data, WorkManager initialised as its start-up provider
 * does, the manifest's content providers created, a validated internet connection, and no
 * singleton left from an earlier test.
 */
public final class Host {

    private Host() {
    }

    public static Context start() throws Exception {
        StubServer.start();
        StubServer.reset();
        for (Class<?> type : new Class<?>[]{EventsGalleryDatabase.class, EventsRepository.class,
                EventsGalleryRepository.class, EventsNetworkDataSource.class,
                EventsGalleryNetworkDataSourceNew.class}) {
            setStatic(type, "sInstance", null);
        }
        setStatic(FacebookSdk.class, "sdkInitialized", false);
        // Android's content service, which Robolectric lacks, takes the sync adapter's requests.
        setStatic(ContentResolver.class, "sContentService", Proxy.newProxyInstance(
                IContentService.class.getClassLoader(), new Class<?>[]{IContentService.class},
                (service, method, arguments) -> null));
        // Lifecycle's factory keeps the first Application it was given, and with it that test's database.
        setStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        Context context = ApplicationProvider.getApplicationContext();
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(context, new Configuration.Builder().build());
        ProviderInfo[] providers = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // A validated internet connection, as EventsUtils.isNetworkReallyAvailableAndConnected asks.
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        return context;
    }

    /** Writes the session as LoginActivity does after a successful sign-in. */
    public static void signIn(String userId, String name, String email, String role) {
        Context context = ApplicationProvider.getApplicationContext();
        preferences(context).edit()
                .putString(context.getString(R.string.login_status), "yes")
                .putString(context.getString(R.string.user_id), userId)
                .putString(context.getString(R.string.name), name)
                .putString(context.getString(R.string.email), email)
                .putString(context.getString(R.string.user_role), role)
                .commit();
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);
    }

    /**
     * Waits until the app's network pool, its disk thread and Room's query pool have run all they
     * were given, and the main looper what they posted, so no earlier work lands after the test's
     * next step.
     */
    public static void settle() throws InterruptedException {
        AppExecutors executors = AppExecutors.getInstance();
        for (int round = 0; round < 2; round++) {
            drain(executors.networkIO(), 3);
            drain(executors.diskIO(), 1);
            drain(ArchTaskExecutor.getIOThreadExecutor(), 4);
        }
    }

    /** Blocks all of a pool's threads at once: every task queued before has then finished. */
    private static void drain(Executor pool, int threads) throws InterruptedException {
        CountDownLatch all = new CountDownLatch(threads);
        for (int i = 0; i < threads; i++) {
            pool.execute(() -> {
                all.countDown();
                try {
                    all.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            });
        }
        all.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row whose idKey is id in a list the stand-in answered, or null. */
    public static JSONObject serverRow(String list, String idKey, int id) {
        try {
            JSONArray rows = new JSONArray(list);
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getInt(idKey) == id) {
                    return rows.getJSONObject(i);
                }
            }
            return null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            Thread.sleep(50);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
