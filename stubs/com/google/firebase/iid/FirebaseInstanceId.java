// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): the messaging
// token is a random id kept in memory; deleteInstanceId drops it and getToken issues a new one.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }

    public synchronized String getToken() {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }
}
