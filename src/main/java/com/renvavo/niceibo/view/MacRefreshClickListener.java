/*
 * After a short toast, restarts MainActivity as the only task, with the "mega_refresh_mac" extra
 * set to true.
 */
package com.renvavo.niceibo.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.milerix.ultra.MainActivity;

public class MacRefreshClickListener implements View.OnClickListener {

    private final Context context;

    public MacRefreshClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (context == null) return;
        Toast.makeText(context, "Atualizando lista pelo MAC...", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-activity context start it. CLEAR_TASK discards the existing back
        // stack, so Back cannot return to the screen that was clicked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("mega_refresh_mac", true);
        context.startActivity(intent);
    }
}
