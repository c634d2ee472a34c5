// Stand-in for the Pushwoosh 5 SDK entry point (com.pushwoosh): reaches no push server. Registration runs the SDK's
// FCM registrar (token from Firebase instance id), tags are kept locally and reported as set.
package com.pushwoosh;

import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.internal.provider.PushProviderFactory;
import com.pushwoosh.internal.registrar.Registrar;
import com.pushwoosh.tags.TagsBundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class Pushwoosh {
    private static final Pushwoosh INSTANCE = new Pushwoosh();
    private final Map<String, Object> tags = new LinkedHashMap<>();
    private Registrar registrar;

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    private synchronized Registrar registrar() {
        if (registrar == null) {
            Registrar created = PushProviderFactory.create().getRegistrar();
            created.initialize();
            registrar = created;
        }
        return registrar;
    }

    /**
     * Failures (no sender id, no FCM receive permission) go to the registration error callback.
     */
    public void registerForPushNotifications() {
        try {
            Registrar r = registrar();
            r.register(PushConfig.getInstance().getSenderId());
            r.requestToken();
        } catch (RuntimeException e) {
            PushRuntime.getInstance().getCallbacks().onRegisterError(e.getMessage());
        }
    }

    public void unregisterForPushNotifications() {
        try {
            registrar().unregister();
        } catch (RuntimeException e) {
            PushRuntime.getInstance().getCallbacks().onUnregisterError(e.getMessage());
        }
    }

    public void setTags(TagsBundle bundle, Callback<Void, PushwooshException> callback) {
        synchronized (tags) {
            tags.putAll(bundle.getMap());
        }
        if (callback != null) callback.process(Result.<Void, PushwooshException>from(null, null));
    }
}
