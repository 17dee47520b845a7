/*
 * A dislike dialog for the ad SDK, built in onCreate from the ad's filter words. With any words it
 * lists their names, and a tap passes that word on; with none it shows a single button that passes
 * null. choose dismisses the dialog before calling the listener. If no listener was set, the
 * dialog simply closes.
 */
package dislike;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.fh.lib.pangle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's own dislike dialog: the ad's reasons in a list, or one "不感兴趣" button when it has
 * none. A choice is handed to the DislikeItemListener (null for the button) and closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private final DislikeInfo dislikeInfo;
    private DislikeItemListener itemListener;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        // The dialog style comes from the library's own resources.
        super(context, R.style.tt_FuncDialogStyle);
        this.dislikeInfo = dislikeInfo;
    }

    public void setDislikeItemListener(DislikeItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null DislikeInfo is treated the same as an empty word list, giving the single-button
        // layout.
        List<FilterWord> words = dislikeInfo == null ? null : dislikeInfo.getFilterWords();
        if (words == null || words.isEmpty()) {
            setContentView(R.layout.tt_dislike_custom_1);
            findViewById(R.id.tt_dislike_custom).setOnClickListener(v -> choose(null));
            return;
        }
        setContentView(R.layout.tt_dislike_custom);
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        // The list position indexes words directly, because names was built from words in the same
        // order.
        listView.setOnItemClickListener((parent, view, position, id) -> choose(words.get(position)));
    }

    private void choose(FilterWord word) {
        // Dismissing first means the dialog is already closed when the listener runs.
        dismiss();
        if (itemListener != null) {
            itemListener.onItemClick(word);
        }
    }

    public interface DislikeItemListener {
        void onItemClick(FilterWord filterWord);
    }
}
