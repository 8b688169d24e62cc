/*
 * Asks for runtime permissions and reports the outcome through two abstract callbacks that a
 * subclass implements. requestAppPermissions sends the whole array to the system if any one
 * permission is missing, and otherwise calls onPermissionsGranted at once. The system's answer
 * comes back through onRequestPermissionsResult, which calls onPermissionsDeny on the first
 * refused result.
 */
package com.example.miniatureiran.Utils;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * An activity that asks for runtime permissions and calls back onPermissionsGranted when all of
 * them are granted, onPermissionsDeny otherwise.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDeny(int requestCode);

    public void requestAppPermissions(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested under the same requestCode, including the
                // permissions already granted.
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array finds nothing refused, so it reaches onPermissionsGranted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                onPermissionsDeny(requestCode);
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }
}
