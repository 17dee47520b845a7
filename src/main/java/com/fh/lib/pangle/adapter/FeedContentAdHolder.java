/*
 * Defines an abstract RecyclerView holder; each subclass supplies its own view through
 * setLayoutView() in addition to the item view.
 */
package com.fh.lib.pangle.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FeedContentAdHolder extends RecyclerView.ViewHolder {
    public FeedContentAdHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract View setLayoutView();

}
