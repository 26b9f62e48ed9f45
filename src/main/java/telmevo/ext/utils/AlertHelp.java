/*
 * Offers a choice between taking a photo and picking one from the gallery; either way the result
 * returns to the fragment's onActivityResult, with request code 300 for the camera and 200 for the
 * gallery.
 */
package telmevo.ext.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * 更换头像：拍照（请求 300，照片写入 mediaFile）或从相册选取（请求 200），结果交回 fragment。
 */
public class AlertHelp {

	/** 最近一次拍照的照片文件 */
	public static File mediaFile;

	public static void showDialog(final Fragment fragment) {
		new AlertDialog.Builder(fragment.getActivity()).setTitle("更换头像")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							File dir = new File(FileUtil.noteSdImageFile);
							dir.mkdirs();
							// The camera writes straight into this file, named from the current
							// time, and the static field keeps it so it can be read once the
							// result arrives.
							mediaFile = new File(dir, SWDateUtil.getFormatDateByOffset("yyMMddHHmmss", 0) + ".jpg");
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
							fragment.startActivityForResult(intent, 300);
						} else {
							fragment.startActivityForResult(new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 200);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 屏幕宽高 */
	public static int[] getRect(Activity activity) {
		return AppUtil.getRect(activity);
	}
}
