package com.example.partoos.mymodule;

import static org.junit.Assert.assertEquals;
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
        MyAlertDialog d = new MyAlertDialog(RuntimeEnvironment.getApplication(), "سلام", 1);
        Dialog dialog = d.CreateAttentionDialog();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("سلام", ((TextView) dialog.findViewById(R.id.lbl_msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ibtn_reject).getVisibility());
    }
}
