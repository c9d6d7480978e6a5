// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): keeps in
// memory the topics each instance token is subscribed to; nothing is sent to a server. A token
// dropped with FirebaseInstanceId.deleteInstanceId takes its subscriptions with it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Map<String, Set<String>> topics = new HashMap<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (!topics.containsKey(token)) topics.put(token, new TreeSet<String>());
        topics.get(token).add(topic);
        return Tasks.forResult(null);
    }

    /** Stand-in only (not in the real API): the topics the instance's token is subscribed to now. */
    public synchronized Set<String> getTopics() {
        Set<String> subscribed = topics.get(FirebaseInstanceId.getInstance().getToken());
        return subscribed == null ? new TreeSet<String>() : new TreeSet<>(subscribed);
    }
}
