/*
 * Shows a bottom-anchored dialog with save and cancel buttons, built and displayed entirely inside
 * the constructor. The two short constructors fill in bottom gravity, a transparent background and
 * an optional save label, then delegate to the full constructor. Both buttons share one click
 * listener. It closes the dialog through dismissDialog, then calls the SaveSelectedListener only
 * for the save button. Because dismissDialog clears the dialog reference, a new instance is needed
 * to show the dialog again.
 */
package com.sd.yule.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sd.yule.R;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;

public class ImageDownloadPopupWindow {
    private View mView;
    private Button btnSave;
    private Button btnCancel;
    private Context context;
    private Dialog mDialog;
    private SaveSelectedListener mSaveListener;

    public ImageDownloadPopupWindow(Context context,SaveSelectedListener saveSelectedListener) {
        // A null save label keeps the layout's own text, and a colour of 0 gives a fully
        // transparent ColorDrawable window background.
        this(context, Gravity.BOTTOM,null, 0, saveSelectedListener);
    }
    public ImageDownloadPopupWindow(Context context, String saveString, SaveSelectedListener saveSelectedListener) {
        this(context, Gravity.BOTTOM,saveString, 0, saveSelectedListener);
    }

    public ImageDownloadPopupWindow(Context context, int location ,String saveString, int bgColor,SaveSelectedListener saveSelectedListener) {
        // If the activity is already finishing, nothing is built or shown and every field stays
        // null, so dismissDialog on such an instance does nothing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        this.context = context;
        mSaveListener = saveSelectedListener;
        dismissDialog();

        mDialog = new Dialog(this.context, R.style.CustomShareDialog);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.st_ui_pop_download_image, null);
        btnSave = (Button) mView.findViewById(R.id.btn_pop_download_image_save);
        btnCancel = (Button) mView.findViewById(R.id.btn_pop_download_image_cancel);
        // Only a non-empty label replaces the default text, and it is then also recoloured blue.
        if(!StringUtils.isNullEmpty(saveString)){
            btnSave.setText(saveString);
            btnSave.setTextColor(UIUtils.getColor(R.color.font_blue1));
        }
        btnSave.setOnClickListener(itemsOnClick);
        btnCancel.setOnClickListener(itemsOnClick);

        mDialog.setContentView(mView);
        // Touching outside closes the dialog without calling the listener.
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setGravity(location);
        window.setBackgroundDrawable(new ColorDrawable(bgColor));
        window.setWindowAnimations(R.style.sharePopAnimation);

        WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Multiplying by 1.0 keeps the full display width, so a 1080 pixel wide screen gives a
        // 1080 pixel wide dialog.
        mParams.width = (int)(display.getWidth()*1.0);
        mDialog.getWindow().setAttributes(mParams);
            mDialog.show();
    }

    public void dismissDialog(){
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        mDialog = null;
    }

    public interface SaveSelectedListener {
         void onSaveLinstener();
    }
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is closed before dispatching, so the listener runs with it already gone;
            // the cancel button reaches the default branch and only closes.
            dismissDialog();
            switch (v.getId()) {
                case R.id.btn_pop_download_image_save:
                    mSaveListener.onSaveLinstener();
                    break;
                default:
                    break;
            }
        }
    };
}
