package app.photo.save;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Saves the editor's image once storage may be written, as a PermissionsDispatcher dispatcher does: with the
 * permission the host saves at once; else it is asked for (after the host's rationale dialog when the user
 * refused before) and the save runs when it is granted.
 */
public final class ImageSaver {
    static final int REQUEST_SAVE = 12;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static int pendingAction;

    /** What the saving activity offers. */
    public interface Host {
        void saveImage(int action);

        void showPermissionDialog(PermissionRequest request);
    }

    public static <T extends Activity & Host> void save(T activity, int action) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.saveImage(action);
            return;
        }
        pendingAction = action;
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            activity.showPermissionDialog(new PermissionRequest() {
                @Override
                public void proceed() {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_SAVE);
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_SAVE);
        }
    }

    /** The answer to the request: granted, the pending save runs; refused, nothing is saved. */
    public static <T extends Activity & Host> void onRequestResult(T activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_SAVE && PermissionUtils.verifyPermissions(grantResults)) {
            activity.saveImage(pendingAction);
        }
    }
}
