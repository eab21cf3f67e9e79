// Stand-in for the Firebase sign-in service (stubs/): only the calls the app makes.
package com.google.firebase.auth;

import android.util.Log;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
        Log.i("FirebaseAuth", "signOut");
    }
}
