package com.FenteTra.myapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shoutcast.ShoutcastServer;

/**
 * Does for the tests and the start command what Android does for the app under Robolectric,
 * which only records startService and startActivity: it runs the started services and opens the
 * started screens. The stand-in Shoutcast server serves the stations, and the device's media
 * player takes every stream.
 */
final class AppHost {

    /** The running services by class, as Android keeps one instance of each. */
    static final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();

    private AppHost() {
    }

    /** Starts as a new process of the app: no local broadcast receivers, services or catalogs yet. */
    static void start() throws Exception {
        ShoutcastServer.start();
        // These fields would otherwise outlive a test in the same JVM: the broadcast manager's
        // singleton with its receivers, and AudioCacheService's catalogs.
        services.clear();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AudioCacheService.class, "cacheMaps", null);
        // Every stream gets a 600000 ms (ten minute) duration and no preparation delay, so
        // playback starts at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Opens the screen that the given one started last, as Android would, and runs its services. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openStarted(Activity from) throws Exception {
        // Throws a NullPointerException if the given screen started nothing, or started an intent
        // without a component.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        final Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, as Android does before a
        // screen is shown.
        final T activity = (T) Robolectric.buildActivity(screen, intent).setup().get();
        runServices();
        return activity;
    }

    /** Hands each started service its intent, until none is left, delivering what they broadcast. */
    @SuppressWarnings("unchecked")
    static void runServices() throws Exception {
        Intent intent;
        // Idling first lets posted work start services before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            final Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                // An IntentService is created, handles this one intent and is destroyed each time.
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
            } else {
                // Other services keep one instance across intents, so their state persists between
                // start commands.
                if (!services.containsKey(type)) services.put(type, Robolectric.buildService(type).create().get());
                services.get(type).onStartCommand(intent, 0, 1);
            }
            // Idling after each service delivers its broadcasts. These may start further services,
            // which the next pass picks up.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main thread and the started services until the condition holds, for ten seconds at most. */
    static void await(BooleanSupplier condition) throws Exception {
        // 500 tries with 20 ms sleeps make the ten seconds, not counting the time runServices
        // takes.
        for (int tries = 0; tries < 500; tries++) {
            runServices();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
