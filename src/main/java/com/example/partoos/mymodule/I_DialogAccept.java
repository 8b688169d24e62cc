/*
 * Callback that MyAlertDialog.DialogAccept hands the accept button to; its returned View is passed
 * back.
 */
package com.example.partoos.mymodule;

import android.view.View;

public interface I_DialogAccept {
       View Accept(View view);
}
