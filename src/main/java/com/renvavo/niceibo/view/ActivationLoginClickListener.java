/*
 * Opens the aaaaaaaaaaLogin screen with "mega_activation_mode" set to true. ActivationModeCheckBox
 * reads that extra from its activity's intent to start checked.
 */
package com.renvavo.niceibo.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvavo.niceibo.activity.aaaaaaaaaaLogin;

public class ActivationLoginClickListener implements View.OnClickListener {

    private final Context context;

    public ActivationLoginClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // A null context turns the click into a no-op.
        if (context == null) return;
        Intent intent = new Intent(context, aaaaaaaaaaLogin.class);
        intent.putExtra("mega_activation_mode", true);
        context.startActivity(intent);
    }
}
