/*
 * Lets the login screen trigger the MAC-based list refresh by passing each click to a
 * MacRefreshClickListener built on that activity.
 */
package com.renvavo.niceibo.activity;

import android.view.View;

import com.renvavo.niceibo.view.MacRefreshClickListener;

class LoginRefreshClickListener implements View.OnClickListener {
    final aaaaaaaaaaLogin loginActivity;

    LoginRefreshClickListener(aaaaaaaaaaLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // The delegate never reads its view argument, so null is passed.
        new MacRefreshClickListener(loginActivity).onClick(null);
    }

}
