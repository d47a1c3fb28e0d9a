package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UriUtil {
    /**
     * A content URI of the app's FileProvider (authority packageName + ".fileprovider", paths in
     * res/xml/lebian_file_paths.xml) that other apps such as the installer can read.
     */
    public static Uri getFileUri(Context context, File file) {
        // A file outside the configured paths, or an authority no provider declares, makes
        // getUriForFile throw IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
