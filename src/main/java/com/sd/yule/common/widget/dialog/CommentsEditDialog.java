/*
 * Shows a bottom-anchored comment editor through one shared, lazily created instance and passes
 * the typed text to a Dialogcallback on send. Every showEditDialog overload forwards to the
 * five-argument form. That form closes any open dialog, builds a new one and keeps its views in
 * fields that the listeners and getText read. Sending needs nonempty text, a connection and an
 * account that is not frozen. Cancel, a successful send and the back key all close the dialog, and
 * the dismiss listener saves the text into lastText before clearing the view fields. An optional
 * EditDialogDismiss, set through setEditDialogDismiss, is told about closes until a back press
 * disarms it.
 */
package com.sd.yule.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.toast.AppToast;

/**
 * 功能描述：评论编辑弹窗<br/>
 */
public class CommentsEditDialog {
    /**
     * 加载的上下文环境context
     */
    Context context;
    /**
     * 输入框
     */
    EditText editText;
    /**
     * 发送、取消按钮
     */
    TextView btnSend, btnCancel;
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
     * The single shared instance: all callers of getInstance use the same fields, so showing the
     * editor from anywhere replaces the one already open.
     */
    private static CommentsEditDialog mInstance = null;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static CommentsEditDialog getInstance() {
        if (mInstance == null)
            mInstance = new CommentsEditDialog();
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
     * @param dialogcallback 回调函数
     */
    public void showEditDialog(Context context, Dialogcallback dialogcallback) {
        // A null hint, zero length and null content select the default hint, no length filter and
        // an empty field in the full overload.
        showEditDialog(context, null, 0, null, dialogcallback);
    }

    /**
     * 显示编辑Dialog
     *
     * @param context          上下文环境
     * @param editHint         输入内容提示词
     * @param dialogcallback 回调函数
     */
    public void showEditDialog(Context context, String editHint, Dialogcallback dialogcallback) {
        showEditDialog(context, editHint, 0, null, dialogcallback);
    }

    /**
     * 显示编辑Dialog
     *
     * @param context          上下文环境
     * @param length           EditText最大输入长度
     * @param dialogcallback 回调函数
     */
    public void showEditDialog(Context context, int length, Dialogcallback dialogcallback) {
        showEditDialog(context, null, length, null, dialogcallback);
    }

    /**
     * 显示编辑Dialog
     *
     * @param context          上下文环境
     * @param editHint         EditText提示信息
     * @param etContent        EditText 内容
     * @param dialogcallback 回调函数
     */
    public void showEditDialog(Context context, String editHint, String etContent, Dialogcallback dialogcallback) {
        showEditDialog(context, editHint, 0, etContent, dialogcallback);

    }


    /**
     * 显示编辑Dialog
     *
     * @param context          上下文环境
     * @param length           EditText最大输入长度
     * @param etContent        EditText 内容
     * @param dialogcallback 回调函数
     */
    public void showEditDialog(Context context, int length, String etContent, Dialogcallback dialogcallback) {
        showEditDialog(context, null, length, etContent, dialogcallback);
    }

    /**
     * 显示编辑Dialog
     *
     * @param context          上下文环境
     * @param editHint         EditText提示信息
     * @param length           EditText最大输入长度
     * @param etContent        EditText 内容
     * @param dialogcallback 回调函数
     */
    public void showEditDialog(final Context context, String editHint, int length, String etContent, final Dialogcallback dialogcallback) {
        //关闭对话框
        dismiss();
        // The previous dialog was closed just above, so from here on the fields refer only to the
        // newest dialog.
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.st_dialog_news_comments_edit, null);
        dialog.setContentView(dialogLayout);
        final Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        // After the dialog is shown, the decor padding is cleared and the width set to
        // MATCH_PARENT, so the panel spans the whole width along the bottom edge.
        dialog.show();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        editText = (EditText) dialogLayout.findViewById(R.id.tv_edit_dialog_edit);
        btnSend = (TextView) dialogLayout.findViewById(R.id.tv_edit_dialog_send);
        // Send starts disabled. The text watcher is attached only after the initial text is set,
        // so it never sees that text, and the etContent branch below enables Send by hand instead.
        btnSend.setEnabled(false);
        btnCancel = (TextView) dialogLayout.findViewById(R.id.tv_edit_dialog_cancel);
        if (editHint != null) {
            editText.setHint("" + editHint);
            editText.setHintTextColor(UIUtils.getColor(R.color.clicked_disable));
        } else {
            editText.setHint("精彩评论会被更多人点赞");
            editText.setHintTextColor(UIUtils.getColor(R.color.clicked_disable));
        }
        // Any non-null etContent enables Send, even an empty string: with etContent "" the field
        // is empty but Send is active, and clicking it only shows the content_not_null toast.
        if (etContent != null) {
            editText.setText(etContent);
            btnSend.setTextColor(UIUtils.getColor(R.color.news_detail_title));
            btnSend.setEnabled(true);

        } else {

            editText.setText("");
        }
        // Zero or a negative value keeps the field's existing filters. A positive value replaces
        // them, so with length 140 the 141st character is rejected.
        if (length > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(length)};
            editText.setFilters(filters);
        }
        if (editText != null) {
            KeyBoardUtils.displaySoftInput(editText, 100);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Toggles Send on every edit: typing "a" enables it with the title color, and
                // deleting back to "" disables it with the disabled color.
                if (s.length() > 0) {
                    btnSend.setTextColor(UIUtils.getColor(R.color.news_detail_title));
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setTextColor(UIUtils.getColor(R.color.txt_disable_color));
                    btnSend.setEnabled(false);
                }

            }
        });
        //取消按钮监听
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text before dismissing makes the dismiss listener store "" in
                // lastText, so getText does not return a cancelled draft.
                editText.setText("");
                KeyBoardUtils.closeKeybord(editText, context);
                dismiss();
            }
        });
        //发送按钮监听
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final String str = editText.getText().toString();
                // If a check fails (empty text, no connection or a frozen account), a toast is
                // shown and the dialog stays open with its text.
                if (StringUtils.isNullEmpty(str)) {
                    AppToast.showShortToast(context, context.getResources().getString(R.string.content_not_null));
                } else {
                    if (NetUtils.isConnected(context)) {/**有网络*/
                        if (SPUtils.isUserFreezeStatus(context))/**判断账号是否已被冻结*/
                            AppToast.showCustomToast("您的账户因多次被举报,已被冻结!", 2000);
                        else {
                            // The text is cleared before the callback and dismiss, so lastText
                            // becomes "" after a send. A back press does not clear it, so a draft
                            // survives in lastText.
                            editText.setText("");
                            KeyBoardUtils.closeKeybord(editText, context);
                            dialogcallback.sendMessage(str);
                            dismiss();
                        }
                    }else {

                        AppToast.showCustomToast("无网络,操作失败!", 2000);



                    }
                }
            }

        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isEdit = false;
                // The action is not checked, so this runs for each back key event. isBack lets the
                // listener fire once and also stops onDismiss from firing it again. It stays false
                // until setEditDialogDismiss re-arms it. Returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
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
                KeyBoardUtils.closeKeybord(editText, context);
                if (editDialogDismiss != null && isBack) {
                    editDialogDismiss.onDismissListener();
                }
                // The listener can run after dismiss() has nulled the field, or after a newer
                // dialog has been stored in it. The fields are cleared only when the field is null
                // or still holds this dialog, so a newer dialog's views are kept.
                if (CommentsEditDialog.this.dialog == null || CommentsEditDialog.this.dialog == dialog) {
                    lastText = editText.getText().toString();
                    CommentsEditDialog.this.dialog = null;
                    CommentsEditDialog.this.context = null;
                    editText = null;
                    btnSend = null;
                    btnCancel = null;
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
        // Re-arms the notice so the newly set listener is told about the next close.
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

        // Only a showing dialog is dismissed, but the field is always nulled. That lets the
        // dismiss listener's check treat the closed dialog as the current one.
        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();

        }

        dialog = null;
    }
}
