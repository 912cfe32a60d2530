/*
 * Opens the image pick dialog from ImageUtils for the given activity.
 */
package com.sd.yule.common.utils;

import android.app.Activity;

import com.sd.yule.common.updateavatar.ImageUtils;

/**
 * 选择图片(拍照或相册)，交给 ImageUtils 处理
 */
public class PictureUtil {

    public static void showMenu(Activity activity, int code) {
        ImageUtils.showImagePickDialog(activity);
    }
}
