package com.zalnetec.coupe.company.app.http.image;

import android.os.Environment;

import java.io.File;

/**
 * The folder on external storage where pictures are kept (e.g. photos taken for the avatar).
 */
public class CacheDirHelper {

	/** The folder's path, ending with "/" so a file name can be appended. */
	public static String getDirectory() {
		// The folder is not created here; callers must make it before writing into it.
		return new File(Environment.getExternalStorageDirectory(), "image_cache").getPath() + "/";
	}
}
