// Stand-in for the Facebook sign-in service (stubs/): only the calls the app makes.
package com.facebook.login;

import android.util.Log;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        Log.i("LoginManager", "logOut");
    }
}
