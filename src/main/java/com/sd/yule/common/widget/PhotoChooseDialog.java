/*
 * Shows a full-width dialog, anchored at the bottom by default, offering camera, gallery and
 * cancel buttons, built and displayed inside the constructor. The short constructor passes bottom
 * gravity and a transparent background to the full one. A single click listener closes the dialog
 * through dismissDialog. It then calls onPhotoCamera or onPhotoGalley on the PhotoChooseSelected
 * listener according to the button's id, while cancel only closes. After dismissDialog the dialog
 * reference is null, so the instance cannot be shown again.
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

public class PhotoChooseDialog {
    private View mView;
    private Button btnPhotoCamera;
    private Button btnPhotoGalley;
    private Button btnCancel;
    private Context context;
    private Dialog mDialog;
    private PhotoChooseSelected mSelectedListener;
    public PhotoChooseDialog(Context context,PhotoChooseSelected chooseSelected) {
        this(context, Gravity.BOTTOM, 0,chooseSelected);
    }
    public PhotoChooseDialog(Context context, int location , int bgColor,PhotoChooseSelected chooseSelected) {
        // When the activity is finishing, the constructor returns before creating the dialog,
        // leaving every field null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        this.context = context;
        mSelectedListener = chooseSelected;
        dismissDialog();

        mDialog = new Dialog(this.context, R.style.CustomShareDialog);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.st_ui_dialog_photo_choose, null);
        btnPhotoCamera = (Button) mView.findViewById(R.id.btn_dialog_photo_choose_camera);
        btnPhotoGalley = (Button) mView.findViewById(R.id.btn_dialog_photo_choose_galley);
        btnCancel = (Button) mView.findViewById(R.id.btn_dialog_photo_choose_cancel);
        btnPhotoGalley.setOnClickListener(itemsOnClick);
        btnPhotoCamera.setOnClickListener(itemsOnClick);
        btnCancel.setOnClickListener(itemsOnClick);

        mDialog.setContentView(mView);
        // Outside touches close the dialog without calling either listener method.
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setGravity(location);
        window.setBackgroundDrawable(new ColorDrawable(bgColor));
        window.setWindowAnimations(R.style.sharePopAnimation);

        WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The factor 1.0 leaves the width at the full display width, so a 720 pixel screen yields
        // a 720 pixel wide dialog.
        mParams.width = (int)(display.getWidth()*1.0);
        mDialog.getWindow().setAttributes(mParams);
        mDialog.show();
    }
    public void dismissDialog(){
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        // Clearing the reference makes repeated calls harmless: a second call finds null and skips
        // dismiss.
        mDialog = null;
    }
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing happens before the id check, so every button, including cancel, closes the
            // dialog.
            dismissDialog();
            switch (v.getId()) {
                case R.id.btn_dialog_photo_choose_camera:
                    mSelectedListener.onPhotoCamera();
                    break;
                case R.id.btn_dialog_photo_choose_galley:
                    mSelectedListener.onPhotoGalley();
                    break;
                default:
                    break;
            }
        }
    };



    public interface PhotoChooseSelected{
        void onPhotoCamera();
        void onPhotoGalley();
    }
}
