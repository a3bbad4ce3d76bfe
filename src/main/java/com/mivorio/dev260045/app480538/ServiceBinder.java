package com.mivorio.dev260045.app480538;

import android.app.Service;
import android.os.Binder;

/**
 * Hands a bound client the service itself; the app's services run in its own process.
 */
final class ServiceBinder extends Binder {

    private final Service service;

    ServiceBinder(Service service) {
        this.service = service;
    }

    Service getService() {
        return service;
    }
}
