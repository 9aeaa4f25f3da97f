// Stand-in for Firebase Messaging (FCM) FirebaseMessaging. No network: the token is generated once
// and kept, and the subscribed topics are kept, in SharedPreferences "firebase_messaging". Tasks are
// the real play-services-tasks ones.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final SharedPreferences prefs;

    private FirebaseMessaging(Context context) {
        prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            try {
                // Gets the application via the hidden ActivityThread; the real class uses the
                // default FirebaseApp.
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new FirebaseMessaging(app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            // A random 32-hex-digit id made locally; real FCM tokens come from the server.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopics(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopics(topic, false);
    }

    private synchronized Task<Void> changeTopics(String topic, boolean add) {
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
        if (add) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        prefs.edit().putStringSet("topics", topics).apply();
        return Tasks.forResult(null);
    }
}
