// Stand-in for Firebase Instance ID: the id and push tokens are made here, at random, and kept until deleted.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<>();
    private String id;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getId() {
        if (id == null) {
            id = randomString(11);
        }
        return id;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String instanceId = getId();
        final String token = token("*", "FCM");
        // The task is already complete when returned, whereas the real call completes only after
        // Firebase answers.
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getId() {
                return instanceId;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /**
     * One token per sender and scope, made on first request.
     */
    public String getToken(String senderId, String scope) throws IOException {
        // Never throws and needs no network here, unlike Firebase's getToken, which blocks and may
        // fail with IOException.
        return token(senderId, scope);
    }

    /**
     * Drops the id and every token; the next request makes new ones.
     */
    public synchronized void deleteInstanceId() throws IOException {
        id = null;
        tokens.clear();
    }

    private synchronized String token(String senderId, String scope) {
        String key = senderId + "/" + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = getId() + ":" + randomString(140);
            tokens.put(key, token);
        }
        return token;
    }

    private String randomString(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}
