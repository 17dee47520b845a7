package permission;

public interface PermissionCallback {

    /** Every permission asked for is granted. */
    void onSuccess();
}
