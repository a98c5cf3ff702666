/* Stand-in for Firebase instance id (com.google.firebase.iid), whose FirebaseInstanceIdService no served firebase-iid has. */
package com.google.firebase.iid;

import java.util.UUID;

/** Gives one random token, made once. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * A random UUID here, not a Firebase-issued token.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
