package permission;

public interface PermissionCallback {

    /** Every permission asked for is granted. */
    void onSuccess();

    /** A permission asked for is refused. */
    default void onDenied() {
    }
}
