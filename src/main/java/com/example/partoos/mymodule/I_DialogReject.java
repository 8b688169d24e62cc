/*
 * Callback that MyAlertDialog.DialogReject hands the reject button to; its returned View is passed
 * back.
 */
package com.example.partoos.mymodule;

import android.view.View;

public interface I_DialogReject {
    View Reject(View view);
}
