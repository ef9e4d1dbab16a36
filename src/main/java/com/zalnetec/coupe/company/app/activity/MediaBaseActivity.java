/*
 * Base for screens that take pictures; it turns camera capture and album picking into one
 * callback, onMediaFileList, that receives a list of files. captureImage starts the camera with
 * request code 1 and a generated output file, and albumImageShow opens the album list with request
 * code 0. onActivityResult converts either reply into files in listFile, which is cleared and
 * reused for each reply.
 */
package com.zalnetec.coupe.company.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zalnetec.coupe.company.app.activity.album.AlbumListActivity;
import com.zalnetec.coupe.company.app.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MediaBaseActivity extends BaseActivity {
	private ArrayList<String> dataList = new ArrayList<>();
	private List<File> listFile = new ArrayList<>();
	protected int imageMax = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The album screen answers with result code 201 and the chosen paths under "albumlist";
		// each path becomes a File in the same order.
		if (resultCode == 201) {
			if (data != null) {
				dataList = data
						.getStringArrayListExtra("albumlist");
				if (listFile.size() > 0) {
					listFile.clear();
				}
				for(int i = 0 ; i < dataList.size() ; i++) {
					File f = new File(dataList.get(i));
					listFile.add(f);
				}
				onMediaFileList(listFile);
			}
		}
		// Any RESULT_OK clears the list, but only request code 1 delivers a photo. That photo is
		// the file passed as EXTRA_OUTPUT, so it comes from captureImageFile rather than from the
		// intent.
		if (resultCode == RESULT_OK) {
			if (listFile.size() > 0) {
				listFile.clear();
			}
			if (requestCode == 1) {
				listFile.add(captureImageFile);
				onMediaFileList(listFile);
			}
		}
	}

	protected void captureImage() {
		lockPortrait();
		captureImageFile = FileUtils.generateCaptureImageFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureImageFile));
		startActivityForResult(intent, 1);
	}

	/**
	 * imageSize and imageMax reach the album screen as imagenum and maximagenum; this imageMax
	 * parameter hides the field of the same name.
	 */
	protected void albumImageShow(int imageSize, int imageMax) {
		Intent intent = new Intent(context,
				AlbumListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("imagenum", imageSize);
		bundle.putInt("maximagenum", imageMax);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	protected void lockPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected abstract void onMediaFileList(List<File> fileList);

}
