// Stand-in for PocketSphinx's Android Assets: copies the app's assets under sync/ into the app's files.
package edu.cmu.pocketsphinx;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Assets {
    private final Context context;

    public Assets(Context context) {
        this.context = context;
    }

    /** Returns the folder that now holds the assets under sync/. */
    public File syncAssets() throws IOException {
        File dir = new File(context.getFilesDir(), "sync");
        copy(context.getAssets(), "sync", dir);
        return dir;
    }

    private static void copy(AssetManager assets, String path, File to) throws IOException {
        String[] names = assets.list(path);
        if (names.length > 0) {
            for (String name : names) copy(assets, path + "/" + name, new File(to, name));
            return;
        }
        to.getParentFile().mkdirs();
        try (InputStream in = assets.open(path)) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
