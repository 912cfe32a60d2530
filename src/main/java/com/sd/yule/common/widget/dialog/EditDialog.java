/*
 * Shows a bottom-anchored text input dialog through one shared, lazily created instance and passes
 * nonempty text to a Dialogcallback when Send is pressed while connected. The showEditDialog
 * overloads forward to the four-argument form. That form closes any open dialog, builds a new one
 * and keeps its views in fields used by the listeners and getText. There is no cancel button or
 * text watcher, so Send stays enabled and emptiness is checked only on click. The back key and
 * dismiss listener use isBack to limit EditDialogDismiss notices, and the dismiss listener stores
 * the text in lastText before dropping the view fields.
 */
package com.sd.yule.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.utils.KeyBoardUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.toast.AppToast;

/**
 * 功能描述：弹窗（自定义Edit）<br>
 */
public class EditDialog {
    /**
     * 加载的上下文环境context
     */
    Context context;
    /**
     * 输入框
     */
    EditText editText;
    /**
     * 发送按钮
     */
    TextView btnSend;
    /**
     * Edit ，Dismiss监听
     */
    private EditDialogDismiss editDialogDismiss = null;

    /**
     * Edit 触发返回键
     */
    private boolean isBack = true;
    /**
     * 上次关闭时Edit内容
     */
    private String lastText;

    /**
     * 编辑Dialog
     */
    Dialog dialog = null;

    /**
     * The single shared instance: all callers get the same fields, so a new showEditDialog closes
     * and replaces whatever dialog is open.
     */
    private static EditDialog mInstance = null;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static EditDialog getInstance() {
        if (mInstance == null)
            mInstance = new EditDialog();
        return mInstance;
    }

    /**
     * 编辑Dialog回调
     */
    public interface Dialogcallback {
        /**
         * 发送数据
         */
        void sendMessage(String str);
    }

    /**
     * 显示编辑Dialog
     *
     * @param context          上下文环境
     * @param mDialogcallback 回调函数
     */
    public void showEditDialog(Context context, Dialogcallback mDialogcallback) {
        // A null hint and zero length select the default hint and no length filter in the full
        // overload.
        showEditDialog(context, null, 0, mDialogcallback);
    }

    /**
     * 显示编辑Dialog
     *
     * @param context          上下文环境
     * @param etLength         EditText最大输入长度
     * @param mDialogcallback 回调函数
     */
    public void showEditDialog(Context context, int etLength, Dialogcallback mDialogcallback) {
        showEditDialog(context, null, etLength, mDialogcallback);
    }

    /**
     * 显示编辑Dialog
     *
     * @param context          上下文环境
     * @param etHint         EditText提示信息
     * @param etLength         EditText最大输入长度
     * @param mDialogcallback 回调函数
     */
    public void showEditDialog(Context context, String etHint, int etLength, final Dialogcallback mDialogcallback) {
//关闭对话框
        dismiss();
        // The earlier dialog was just dismissed, so the fields set below belong only to the new
        // dialog.
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.ht_dialog_comments_edit, null);
        dialog.setContentView(dialogLayout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        // The decor padding is cleared and the width set to MATCH_PARENT after show, so the panel
        // spans the full width at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        editText = (EditText) dialogLayout.findViewById(R.id.edit);
        btnSend = (TextView) dialogLayout.findViewById(R.id.submit);
        // Send's color comes from a state list built by UIUtils from the theme color and another
        // color. It is never disabled, so it stays clickable even when the field is empty.
        btnSend.setTextColor(UIUtils.createColorStateList(UIUtils.getColor(R.color.cur_theme_color),
                UIUtils.getColor(R.color.interest_lab_myself_add_font), UIUtils.getColor(R.color.interest_lab_myself_add_font),
                UIUtils.getColor(R.color.cur_theme_color)));
        if (etHint != null) {

            editText.setHint("" + etHint);
            editText.setHintTextColor(UIUtils.getColor(R.color.little_font_color));

        } else {

            editText.setHint("请输入内容");
            editText.setHintTextColor(UIUtils.getColor(R.color.little_font_color));

        }

        // Only a positive value installs a LengthFilter, replacing any earlier filters. With
        // etLength 50, the 51st character is refused, and 0 leaves input unlimited.
        if (etLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(etLength)};
            editText.setFilters(filters);
        }
        if (editText != null) {
            KeyBoardUtils.displaySoftInput(editText, 100);
        }

        //发送按钮监听
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final String str = editText.getText().toString();
                // Empty input only shows a toast and keeps the dialog open.
                if (StringUtils.isNullEmpty(str)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.content_not_null));
                } else {
                    if (NetUtils.isConnected(context)) {/**有网络*/
                        // The text is cleared before the callback and dismiss, so the dismiss
                        // listener records "" in lastText after a send. Without a connection, the
                        // text stays in the field.
                        editText.setText("");
                        KeyBoardUtils.closeKeybord(editText, context);
                        mDialogcallback.sendMessage(str);
                        dismiss();
                    } else {

                        AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));


                    }


                }


            }

        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isEdit = false;
                // Back events are handled without checking the action, so isBack lets the listener
                // be notified once. Setting it false also stops onDismiss from notifying again
                // until setEditDialogDismiss resets it. Returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Logger.e("=================dialog back=======================");
                    KeyBoardUtils.closeKeybord(editText, context);
                    if (editDialogDismiss != null && isBack) {
                        editDialogDismiss.onDismissListener();
                        isBack = false;
                    }
                    dismiss();
                    isEdit = true;
                }
                return isEdit;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.e("=================dialog onDismiss=======================");
                KeyBoardUtils.closeKeybord(editText, context);
                if (editDialogDismiss != null && isBack) {
                    editDialogDismiss.onDismissListener();
                }
                // dismiss() nulls the field, and a newer showEditDialog may have stored another
                // dialog there. The fields are cleared only when the field is null or still this
                // dialog, so a newer dialog's views are kept.
                if (EditDialog.this.dialog == null || EditDialog.this.dialog == dialog) {
                    lastText = editText.getText().toString();
                    EditDialog.this.dialog = null;
                    EditDialog.this.context = null;
                    editText = null;
                    btnSend = null;
                }
            }
        });

    }

    /**
     * 设置Dialog EditText内容监听
     *
     * @param mDialogDismiss
     */
    public void setEditDialogDismiss(EditDialogDismiss mDialogDismiss) {
        this.editDialogDismiss = mDialogDismiss;
        // Resets isBack so the new listener is notified again.
        this.isBack = true;
    }

    public interface EditDialogDismiss {
        /**
         * dialog  EditText dismiss
         */
        void onDismissListener();
    }

    /**
     * 获取Edit内容
     *
     * @return
     */
    public String getText() {
        // editText is set only by showEditDialog. Once the dialog has closed, the last dialog's
        // text is returned.
        if (editText == null) {
            return lastText;
        }
        return editText.getText().toString();
    }


    /**
     * 关闭Edit
     */
    public void dismiss() {

        // Only a dialog that is showing is dismissed, but the field is always nulled so the
        // dismiss listener sees this dialog as the current one.
        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();
        }

        dialog = null;
    }




}
