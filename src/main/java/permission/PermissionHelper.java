/*
 * A fragment with no view is added to the given manager, carrying the callback and the permissions
 * in fields. Its onStart checks those permissions and either finishes at once or asks the system,
 * whose answer arrives in onRequestPermissionsResult. In both cases finish removes the fragment
 * and then reports to the callback.
 */
package permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for runtime permissions through a fragment without a view, and calls onSuccess once all of
 * them are granted: at once when they already are, else when the person grants the last one;
 * calls onDenied when one is refused.
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    /**
     * The fragment ignores results that carry another request code.
     */
    private static final int REQUEST_CODE = 0x5051;

    public static void requestPermissions(FragmentManager fragmentManager, PermissionCallback callback, String... permissions) {
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        // commitNow adds the fragment synchronously, and its onStart runs once the host is
        // started.
        fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
    }

    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;
        private String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions == null) {
                return;
            }
            // The field is cleared before asking, so a later onStart, such as when the page
            // returns after the system dialog, asks nothing again.
            String[] asked = permissions;
            permissions = null;
            if (allGranted(asked)) {
                finish(true);
            } else {
                requestPermissions(asked, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_CODE) {
                boolean granted = true;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                // An empty result array, which the system gives when the request is cancelled,
                // counts as a denial, and so does any single refused entry.
                finish(granted && grantResults.length > 0);
            }
        }

        private boolean allGranted(String[] names) {
            for (String name : names) {
                if (ContextCompat.checkSelfPermission(requireContext(), name) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        private void finish(boolean granted) {
            // Allowing state loss keeps the removal from throwing when the result arrives after
            // the page has saved its state.
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted && callback != null) {
                callback.onSuccess();
            } else if (callback != null) {
                callback.onDenied();
            }
        }
    }
}
