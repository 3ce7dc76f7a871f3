/*
 * A checkbox that switches a login form between username/password fields and an activation-code
 * field. It shows and hides three holder views found from its root view and relabels itself to
 * offer the other mode. Checked-state changes through setChecked or toggle both re-run updateMode.
 * On attach, it starts checked when the hosting activity's intent carries "mega_activation_mode".
 */
package com.renvavo.niceibo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.milerix.ultra.R;

public class ActivationModeCheckBox extends CheckBox {

    public ActivationModeCheckBox(Context context) {
        super(context);
    }

    public ActivationModeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivationModeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Only an Activity context has an intent to read; any other context type defaults to
     * username/password mode.
     */
    private boolean shouldStartInCodeMode() {
        Context context = getContext();
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                return intent.getBooleanExtra("mega_activation_mode", false);
            }
        }
        return false;
    }

    /**
     * The holders are looked up from the root on every call, and setViewVisibility skips any that
     * are missing instead of failing.
     */
    private void updateMode() {
        View root = getRootView();
        if (root == null) return;

        View username = root.findViewById(R.id.layout_username_holder);
        View password = root.findViewById(R.id.layout_password_holder);
        View code = root.findViewById(R.id.layout_accode_holder);

        // The label names the mode a tap would switch to, not the mode currently shown.
        if (isChecked()) {
            setViewVisibility(username, View.GONE);
            setViewVisibility(password, View.GONE);
            setViewVisibility(code, View.VISIBLE);
            setText("Usar usuario e senha");
        } else {
            setViewVisibility(username, View.VISIBLE);
            setViewVisibility(password, View.VISIBLE);
            setViewVisibility(code, View.GONE);
            setText("Usar codigo de ativacao");
        }
        setSingleLine(false);
    }

    /**
     * Done on attach because the sibling holders are only reachable from the root view once the
     * view is in the window. setChecked already calls updateMode, so only the else branch calls it
     * directly.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shouldStartInCodeMode()) {
            setChecked(true);
        } else {
            updateMode();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateMode();
    }

    @Override
    public void toggle() {
        super.toggle();
        updateMode();
    }
}
