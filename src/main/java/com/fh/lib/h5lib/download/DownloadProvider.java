/*
 * A FileProvider whose authority, built by getAuthor, is the package name followed by
 * ".download.fileprovider".
 */
package com.fh.lib.h5lib.download;

import android.content.Context;

import androidx.core.content.FileProvider;

public class DownloadProvider extends FileProvider {

    public static String getAuthor(Context context) {
        return context.getPackageName() + ".download.fileprovider";
    }

}
