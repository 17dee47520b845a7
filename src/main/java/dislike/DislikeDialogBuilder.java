package dislike;

import android.content.Context;

/**
 * Builds the plain dislike dialog (one "不感兴趣" button) whose choice runs the given callback.
 */
public class DislikeDialogBuilder {

    private final Context context;

    public DislikeDialogBuilder(Context context) {
        this.context = context;
    }

    public DislikeDialog setOnDislikeItemClick(OnDislikeItemClick onDislike) {
        DislikeDialog dialog = new DislikeDialog(context, null);
        dialog.setDislikeItemListener(filterWord -> onDislike.onDislike());
        return dialog;
    }

    public interface OnDislikeItemClick {
        void onDislike();
    }
}
