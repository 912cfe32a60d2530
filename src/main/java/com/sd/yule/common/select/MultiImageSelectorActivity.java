/*
 * Shows the media-store images in a three-column grid, optionally preceded by a camera cell, and
 * returns the chosen paths as the select_result extra with RESULT_OK. Intent extras control it:
 * show_camera, max_select_count (default 9), select_count_mode (0 is single; any other value,
 * including the default 1, is multi) and default_list, which pre-selects paths only in multi mode.
 * mAllPaths feeds the adapter and mResultList holds the selection. The done button text and every
 * tile's check mark are redrawn from mResultList after each change. Loading images and opening the
 * camera each wait for a runtime permission, resuming in onRequestPermissionsResult when it had to
 * be requested.
 */
package com.sd.yule.common.select;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.base.BaseFrgActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片选择界面：列出手机里的图片，单选时点一张即返回，多选时最多选 max_select_count 张后点“完成”返回。
 * 结果为 select_result（已选图片路径）。
 */
public class MultiImageSelectorActivity extends BaseFrgActivity {

    private static final int MODE_SINGLE = 0;
    /**
     * 100 is matched in onActivityResult; 101 and 102 are matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_READ_PERMISSION = 101;
    private static final int REQUEST_CAMERA_PERMISSION = 102;

    private TitleBar mTitleBar;
    private GridView gvImages;
    private ImageGridAdapter mAdapter;

    private boolean isShowCamera;
    private int mMaxCount;
    private int mMode;
    private int mItemSize;
    /** 手机里的全部图片 */
    private ArrayList<String> mAllPaths = new ArrayList<String>();
    /** 已选图片 */
    private ArrayList<String> mResultList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_multi_image_selector);
        Intent intent = getIntent();
        isShowCamera = intent.getBooleanExtra("show_camera", false);
        mMaxCount = intent.getIntExtra("max_select_count", 9);
        mMode = intent.getIntExtra("select_count_mode", 1);
        ArrayList<String> defaultList = intent.getStringArrayListExtra("default_list");
        // In single mode the pre-selected list is ignored, since any tap replaces the selection
        // and finishes at once.
        if (mMode != MODE_SINGLE && defaultList != null) {
            mResultList.addAll(defaultList);
        }

        mTitleBar = findView(R.id.title_bar);
        mTitleBar.setTitle("选择图片");
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
        // Only multi mode gets the done button; single mode returns from selectImage or from the
        // camera result.
        if (mMode != MODE_SINGLE) {
            updateDoneText();
            mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
                @Override
                public void onTitleRightClick() {
                    finishWithResult();
                }
            });
        }

        // 一行3张，去掉2个2dp的间隔
        mItemSize = (ScreenUtils.getScreenWidth(this) - 2 * DensityUtils.dp2px(this, 2)) / 3;
        gvImages = findView(R.id.gv_act_multi_image_selector);
        mAdapter = new ImageGridAdapter();
        gvImages.setAdapter(mAdapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera cell only when isShowCamera is set; otherwise it is the
                // first image.
                if (isShowCamera && position == 0) {
                    // The limit is checked here because onActivityResult adds the photo without
                    // checking. This check is what keeps a camera shot within max_select_count in
                    // multi mode.
                    if (mMode != MODE_SINGLE && mResultList.size() >= mMaxCount) {
                        AppToast.showShortToast("最多只能选择" + mMaxCount + "张图片");
                    } else if (checkPermission(Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION)) {
                        openCamera();
                    }
                    return;
                }
                // getItem already shifts by one for the camera cell, so the path here matches the
                // tapped tile.
                selectImage((String) mAdapter.getItem(position));
            }
        });

        // API 33 and above read through READ_MEDIA_IMAGES; older releases use
        // READ_EXTERNAL_STORAGE.
        String readPermission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (checkPermission(readPermission, REQUEST_READ_PERMISSION)) {
            loadImages();
        }
    }

    /**
     * 已有权限返回 true，否则申请权限并返回 false
     */
    private boolean checkPermission(String permission, int requestCode) {
        // Below API 23 permissions are granted at install, so this returns true without asking.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since each request asks for a single permission. An empty
        // array, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_READ_PERMISSION) {
            if (granted) {
                loadImages();
            } else {
                AppToast.showShortToast("没有读取图片的权限");
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (granted) {
                openCamera();
            } else {
                AppToast.showShortToast("没有使用相机的权限");
            }
        }
    }

    /**
     * 从媒体库读取全部图片路径，最新的在前
     */
    private void loadImages() {
        // Cleared first so that a repeated load, from onCreate or the permission callback, does
        // not duplicate entries.
        mAllPaths.clear();
        // Only the DATA column (the file path) is read, newest DATE_ADDED first; rows with a null
        // path are skipped.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(index);
                    if (path != null) {
                        mAllPaths.add(path);
                    }
                }
            } finally {
                // Closed in finally, so a missing column that makes getColumnIndexOrThrow throw
                // still releases the cursor.
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void selectImage(String path) {
        if (mMode == MODE_SINGLE) {
            mResultList.clear();
            mResultList.add(path);
            finishWithResult();
            return;
        }
        // Tapping a selected image deselects it. A new one is refused with a toast once the count
        // reaches mMaxCount (for example the 10th with the default of 9), and nothing is redrawn.
        if (mResultList.contains(path)) {
            mResultList.remove(path);
        } else if (mResultList.size() >= mMaxCount) {
            AppToast.showShortToast("最多只能选择" + mMaxCount + "张图片");
            return;
        } else {
            mResultList.add(path);
        }
        // The whole grid is redrawn so that every visible check mark reflects mResultList.
        mAdapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void updateDoneText() {
        // Shows selected count over limit, e.g. 完成(2/9).
        mTitleBar.setRightViewText("完成(" + mResultList.size() + "/" + mMaxCount + ")");
    }

    private void openCamera() {
        // No EXTRA_OUTPUT is given, so the camera hands back only a small bitmap in the result's
        // data extra.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app able to handle ACTION_IMAGE_CAPTURE, startActivityForResult would throw,
        // so this is checked first.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            AppToast.showShortToast("没有可用的相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            // 相机返回的照片(data)存到缓存目录，作为选中的图片返回
            Bitmap bitmap = data.getParcelableExtra("data");
            if (bitmap == null) {
                return;
            }
            // Stored as JPEG at quality 90 in the app cache directory, named by the current time
            // in milliseconds.
            File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppToast.showShortToast("保存照片失败");
                return;
            }
            // In single mode the photo replaces the selection; in multi mode it is appended. Both
            // modes return at once.
            if (mMode == MODE_SINGLE) {
                mResultList.clear();
            }
            mResultList.add(file.getAbsolutePath());
            finishWithResult();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // Sent with RESULT_OK even when nothing is selected, so the caller receives an empty list.
        // The title back button instead calls finish() and leaves the default canceled result.
        data.putStringArrayListExtra("select_result", mResultList);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra slot at index 0 when the camera cell is shown, so 20 images give 21 cells.
            return isShowCamera ? mAllPaths.size() + 1 : mAllPaths.size();
        }

        @Override
        public Object getItem(int position) {
            if (isShowCamera) {
                // The camera cell maps to null, and getView uses that null to draw it.
                return position == 0 ? null : mAllPaths.get(position - 1);
            }
            return mAllPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this)
                        .inflate(R.layout.st_ui_item_multi_image_selector, parent, false);
                // mItemSize sets both the row height and the decode size. On a 1080 px screen
                // where 2 dp is 6 px, it is (1080 − 12) / 3 = 356.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, mItemSize));
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_item_multi_image_selector);
                holder.camera = (TextView) convertView.findViewById(R.id.tv_item_multi_image_selector_camera);
                holder.check = (ImageView) convertView.findViewById(R.id.iv_item_multi_image_selector_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = (String) getItem(position);
            // Every branch sets the visibility of all three views, because a recycled view may
            // come from the other kind of cell.
            if (path == null) {
                // 拍照
                holder.camera.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.check.setVisibility(View.GONE);
            } else {
                holder.camera.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(MultiImageSelectorActivity.this, path, mItemSize, mItemSize,
                        holder.image, R.drawable.default_error_imgbg);
                if (mMode == MODE_SINGLE) {
                    holder.check.setVisibility(View.GONE);
                } else {
                    holder.check.setVisibility(View.VISIBLE);
                    // The check state is derived from mResultList on each bind, so it stays
                    // correct after recycling.
                    holder.check.setImageResource(mResultList.contains(path)
                            ? R.drawable.st_ic_image_checked : R.drawable.st_ic_image_unchecked);
                }
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView image;
        TextView camera;
        ImageView check;
    }
}
