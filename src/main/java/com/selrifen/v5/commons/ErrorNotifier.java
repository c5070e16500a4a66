/*
 * Two static helpers show an error message to the user, either as a short Toast or as a dialog
 * whose single OK button only dismisses it.
 */
package com.selrifen.v5.commons;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selrifen.v5.R;

public class ErrorNotifier {

    public static void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }
}
