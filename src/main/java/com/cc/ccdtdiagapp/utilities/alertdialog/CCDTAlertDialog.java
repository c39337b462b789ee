/*
 * Wraps a no-title Dialog built from the ccdt_alert_dialog layout in a chain of setters that each
 * return this. Call order matters: builder() creates the Dialog, every setter then edits its
 * views, and build() attaches the button handlers and shows it. Both buttons go through click,
 * which runs the chosen listener, if any, and then dismisses, so a listener never has to close the
 * dialog itself.
 */
package com.cc.ccdtdiagapp.utilities.alertdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cc.ccdtdiagapp.R;

/**
 * The app's own alert: a coloured title bar with icon and title, a message, and a negative and a
 * positive button. Each button runs its listener and closes the dialog; build() shows it.
 */
public class CCDTAlertDialog {

    public enum Icon {Visible}

    private final Activity activity;
    private Dialog dialog;
    private View.OnClickListener positiveListener, negativeListener;

    public CCDTAlertDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be the first call: every other method except isShowing reads the dialog field, which
     * stays null until here. Calling it again replaces the dialog and loses the earlier settings.
     */
    public CCDTAlertDialog builder() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ccdt_alert_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return this;
    }

    public CCDTAlertDialog setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText(title);
        return this;
    }

    public CCDTAlertDialog setMessage(String message) {
        ((TextView) dialog.findViewById(R.id.dialogMessage)).setText(message);
        return this;
    }

    /**
     * colorRes is a colour resource id, resolved against the activity, not a packed colour value.
     */
    public CCDTAlertDialog setTitlebgcolor(int colorRes) {
        dialog.findViewById(R.id.dialogTitleBar).setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        return this;
    }

    public CCDTAlertDialog setTitleIcon(int drawableRes, Icon icon) {
        ImageView view = dialog.findViewById(R.id.dialogIcon);
        view.setImageResource(drawableRes);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public CCDTAlertDialog setPositiveBtnText(String text) {
        ((Button) dialog.findViewById(R.id.dialogPositive)).setText(text);
        return this;
    }

    public CCDTAlertDialog setPositiveBtnBackground(int colorRes) {
        dialog.findViewById(R.id.dialogPositive).setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        return this;
    }

    // The negative button shows only once its text is set.
    public CCDTAlertDialog setNegativeBtnText(String text) {
        Button button = dialog.findViewById(R.id.dialogNegative);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * When false, the back key and taps outside no longer close it; only the two buttons or
     * dismiss() do.
     */
    public CCDTAlertDialog isCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public CCDTAlertDialog OnPositiveClicked(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public CCDTAlertDialog OnNegativeClicked(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public CCDTAlertDialog build() {
        // The lambdas read the listener fields at click time, so a listener set after build()
        // still takes effect; a null listener just closes the dialog.
        dialog.findViewById(R.id.dialogPositive).setOnClickListener(v -> click(positiveListener, v));
        dialog.findViewById(R.id.dialogNegative).setOnClickListener(v -> click(negativeListener, v));
        dialog.show();
        return this;
    }

    private void click(View.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        dialog.dismiss();
    }

    /**
     * Returns false rather than throwing when builder() was never called.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
