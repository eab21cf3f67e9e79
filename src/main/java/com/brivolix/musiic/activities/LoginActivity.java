/*
 * Shows the login layout and, when its button is pressed, starts MainActivity.
 */
package com.brivolix.musiic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brivolix.musiic.R;

/**
 * Shown after logout; its button opens the app again.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // doesn't return here.
                finish();
            }
        });
    }
}
