/*
 * Defines a RecyclerView holder that exposes a public FrameLayout slot for ad views; its
 * constructor leaves that slot unset.
 */
package com.fh.lib.pangle.adapter;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FeedAdHolder extends RecyclerView.ViewHolder {
    public FrameLayout adView;

    public FeedAdHolder(@NonNull View itemView) {
        super(itemView);
    }
}
