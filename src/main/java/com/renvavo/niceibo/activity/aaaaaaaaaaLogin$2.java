package com.renvavo.niceibo.activity;

import android.view.View;

import com.renvavo.niceibo.view.MacRefreshClickListener;

class aaaaaaaaaaLogin$2 implements View.OnClickListener {
    final aaaaaaaaaaLogin loginActivity;

    aaaaaaaaaaLogin$2(aaaaaaaaaaLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // Delegates to MacRefreshClickListener with the activity as context. That listener never
        // reads the view, so null is passed.
        new MacRefreshClickListener(loginActivity).onClick(null);
    }

}
