package com.renvavo.niceibo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.milerix.ultra.R;

/**
 * Login and activation screen. ActivationModeCheckBox in the layout switches the form between
 * user and password and the activation code, and the refresh button reloads the list by MAC.
 */
public class aaaaaaaaaaLogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.refresh_mac).setOnClickListener(new LoginRefreshClickListener(this));
    }
}
