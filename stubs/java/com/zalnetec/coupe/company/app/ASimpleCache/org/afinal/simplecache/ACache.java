/*
 * Stand-in for ASimpleCache's ACache (a small disk cache, not served on any registry), in the copy
 * the app keeps under its own package. Written from the app's calls.
 *
 * Each value is serialised into a file named by its key, in the folder "ACache" of the app's
 * cache dir, so what one instance puts, any later one reads back.
 */
package com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, Serializable value) {
        // Here the file is named by the key itself, while the library names it by the key's
        // hashCode.
        File file = new File(dir, key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            // A value that can't be written (e.g. holds an object that is not Serializable) is
            // not cached, and no part of it is left behind.
            file.delete();
        }
    }

    /** The value put under the key, or null if there is none or it can't be read back. */
    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
