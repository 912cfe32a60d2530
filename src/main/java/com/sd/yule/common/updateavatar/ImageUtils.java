/*
 * Drives the avatar flow through startActivityForResult: a dialog chooses between the camera
 * (5001) and the media picker (5002), and a square crop (5003) can follow. The static currentUri
 * links the steps. pickImageFromCamera and copyImageUri each point it at a new timestamped file in
 * the avatar cache directory, the camera and crop requests write their output there, and
 * getCurrentUri exposes it. deleteImageUri and getRealFilePath accept both content: and file:
 * Uris.
 */
package com.sd.yule.common.updateavatar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sd.yule.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 更换头像：拍照(5001)、相册(5002)、裁剪(5003)。
 * 图片保存在头像缓存目录，当前图片的 Uri 由 getCurrentUri() 给出。
 */
public class ImageUtils {
    private static final int REQUEST_CODE_FROM_CAMERA = 5001;
    private static final int REQUEST_CODE_FROM_ALBUM = 5002;
    private static final int REQUEST_CODE_CROP = 5003;

    /** 当前图片；未开始选择时为 null */
    private static Uri currentUri;

    public static Uri getCurrentUri() {
        return currentUri;
    }

    /**
     * 在头像缓存目录新建一个图片文件，并设为当前 Uri
     */
    private static Uri createImageUri(Context context) {
        // Only the directory is created; the file itself does not exist until the camera, the crop
        // or a copy writes to it. Each call replaces currentUri.
        File dir = StorageUtils.getOwnCacheDirectory(context, MyApplication.IMAGE_USER_AVATAR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
        currentUri = Uri.fromFile(file);
        return currentUri;
    }

    /**
     * 选择拍照或相册
     */
    public static void showImagePickDialog(final Activity activity) {
        String[] items = new String[]{"拍照", "从相册选择"};
        new AlertDialog.Builder(activity)
                .setTitle("选择头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Item 0 is the camera; any other index opens the album.
                        if (which == 0) {
                            pickImageFromCamera(activity);
                        } else {
                            pickImageFromAlbum(activity);
                        }
                    }
                })
                .show();
    }

    private static void pickImageFromCamera(Activity activity) {
        Uri uri = createImageUri(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full picture to the new file rather than
        // returning it in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
    }

    private static void pickImageFromAlbum(Activity activity) {
        // No file is prepared on the album path; the picked Uri arrives in the result Intent and
        // can be copied with copyImageUri.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
    }

    /**
     * 裁剪图片，结果写入当前 Uri
     */
    public static void cropImageUri(Activity activity, Uri srcUri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        // The read and write grants let the cropping app read srcUri and write its output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect 1:1, with outputX × outputY giving the size in pixels, e.g. 300 and 300 for a
        // square avatar.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // return-data false asks for the result in the EXTRA_OUTPUT file instead of as a bitmap in
        // the Intent.
        intent.putExtra("return-data", false);
        // Output goes to currentUri, so a camera shot or copyImageUri must have set it first. When
        // srcUri is currentUri, the crop overwrites its own source.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * 把选中的图片复制到新的当前 Uri
     */
    public static void copyImageUri(Activity activity, Uri srcUri) throws IOException {
        // The new destination becomes currentUri before any bytes are copied, so it changes even
        // if the copy then fails.
        Uri destUri = createImageUri(activity);
        InputStream in = activity.getContentResolver().openInputStream(srcUri);
        // A null stream is turned into an IOException, so callers have a single failure path.
        if (in == null) {
            throw new IOException("cannot open " + srcUri);
        }
        OutputStream out;
        try {
            out = new FileOutputStream(destUri.getPath());
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 删除 Uri 对应的图片
     */
    public static void deleteImageUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        // content: Uris are deleted through the ContentResolver; file: and scheme-less Uris by
        // deleting the file at their path.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            context.getContentResolver().delete(uri, null, null);
        } else {
            String path = uri.getPath();
            if (path != null) {
                new File(path).delete();
            }
        }
    }

    /**
     * file: 返回路径，content: 查询 DATA 列
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes, or a content: Uri with no row or no DATA column, give null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }
}
