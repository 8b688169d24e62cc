/*
 * Tests MyAlertDialog, built from a context, a message and a button count. CreateAttentionDialog
 * returns the Dialog, which the caller shows. DialogAccept and DialogReject pass the accept and
 * reject views to a callback and return what it returns, so a caller attaches its own click
 * handlers.
 */
package com.example.partoos.mymodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogTest {
    @Test
    public void oneButtonDialogHidesReject() {
        // With a button count of 1 the dialog has only an accept button.
        MyAlertDialog d = new MyAlertDialog(RuntimeEnvironment.getApplication(), "سلام", 1);
        Dialog dialog = d.CreateAttentionDialog();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("سلام", ((TextView) dialog.findViewById(R.id.lbl_msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ibtn_reject).getVisibility());
    }

    @Test
    public void twoButtonDialogHandsButtonsToCallbacks() {
        final MyAlertDialog d = new MyAlertDialog(RuntimeEnvironment.getApplication(), "حذف شود؟", 2);
        Dialog dialog = d.CreateAttentionDialog();
        dialog.show();
        View reject = dialog.findViewById(R.id.ibtn_reject);
        assertEquals(View.VISIBLE, reject.getVisibility());
        // A count of 2 shows the reject button and the divider between the buttons.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.v_btn_vertical_divider).getVisibility());

        final boolean[] accepted = {false};
        View accept = d.DialogAccept(new I_DialogAccept() {
            @Override
            public View Accept(View view) {
                view.setOnClickListener(v -> accepted[0] = true);
                return view;
            }
        });
        // The callback returned the view it was given, so the result is the dialog's own accept
        // button.
        assertSame(dialog.findViewById(R.id.ibtn_accept), accept);
        assertSame(reject, d.DialogReject(new I_DialogReject() {
            @Override
            public View Reject(View view) {
                // Close dismisses the dialog, which the last assertion checks after the click.
                view.setOnClickListener(v -> d.Close());
                return view;
            }
        }));
        accept.performClick();
        assertTrue(accepted[0]);
        reject.performClick();
        assertFalse(dialog.isShowing());
    }
}
