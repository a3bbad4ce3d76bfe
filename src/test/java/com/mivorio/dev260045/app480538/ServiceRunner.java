package com.mivorio.dev260045.app480538;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app's services on the host as Android would: one instance per class, created on its
 * first start, each start intent handed to onStartCommand with a new start id, an IntentService's
 * queued work awaited on its own thread, and a service that stopped itself destroyed. The start
 * and the tests both use it.
 */
final class ServiceRunner {

    private final Application application;
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    /**
     * The app's AsyncTasks run to the end as soon as they are started, so what they post is there
     * when the runner idles.
     */
    ServiceRunner(Application application) {
        this.application = application;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Delivers every intent the app has passed to startService so far, in order, awaits the work
     * and the broadcasts it sent, and repeats while that work starts more.
     */
    void runStarted() {
        ShadowApplication shadow = shadowOf(application);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            start(intent);
            idle();
        }
    }

    /**
     * Lets the app bind to this service: a bind is handed what the running instance's onBind
     * returns, as Android creates the service on a bind and connects the client to its binder.
     */
    void serveBinds(Class<? extends Service> type) {
        ComponentName component = new ComponentName(application, type);
        IBinder binder = service(component).onBind(new Intent(application, type));
        shadowOf(application).setComponentNameAndServiceForBindService(component, binder);
    }

    /** Hands one start intent to its service. */
    void start(Intent intent) {
        Service service = service(intent.getComponent());
        service.onStartCommand(intent, 0, ++startId);
    }

    /** The running instance of a service class, created on first use. */
    @SuppressWarnings("unchecked")
    <T extends Service> T service(ComponentName component) {
        ServiceController<? extends Service> controller = running.get(component.getClassName());
        if (controller == null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                controller = Robolectric.buildService(type).create();
            } catch (ClassNotFoundException ex) {
                throw new IllegalArgumentException(ex);
            }
            running.put(component.getClassName(), controller);
        }
        return (T) controller.get();
    }

    /**
     * Waits for the queued work of every running IntentService, delivers what was posted to the
     * main thread, and destroys the services that stopped themselves.
     */
    void idle() {
        for (ServiceController<? extends Service> controller : running.values().toArray(new ServiceController[0])) {
            Service service = controller.get();
            if (service instanceof IntentService) {
                Looper looper = ReflectionHelpers.getField(service, "mServiceLooper");
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Map.Entry<String, ServiceController<? extends Service>> entry : running.entrySet().toArray(new Map.Entry[0])) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                entry.getValue().destroy();
                running.remove(entry.getKey());
            }
        }
    }
}
