package com.FenteTra.myapp;

import android.app.Service;
import android.os.Binder;

/** What a service's onBind returns: it gives a client in this process the service itself. */
class ServiceBinder<S extends Service> extends Binder {

    private final S service;

    ServiceBinder(S service) {
        this.service = service;
    }

    /**
     * A client in another process gets a proxy, not this binder, so this works only in-process.
     */
    S getService() {
        return service;
    }
}
