/*
 * Checks a server for a newer app version and, if one exists, takes the user through a confirm
 * dialog and then a download progress dialog while VersionService downloads. A successful reply
 * stores the download link and opens the confirm dialog. Accepting it opens the progress dialog
 * and both starts and binds the service. Once bound, the binder gets a callback and begins the
 * download. Progress comes back through that callback, passes through a Handler and is drawn into
 * the dialog's views. Cancelling stops the download, then unbinds and stops the service.
 */
package com.sd.yule.common.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.utils.AppUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.component.service.VersionService;
import com.sd.yule.support.http.AsyncTaskCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateManager {
    private Context mContext;

    public VersionUpdateManager(Context context) {
        mContext = context;
    }

    /**
     * Set from a successful version reply and read when the service is started, so it stays empty
     * until a newer version is found.
     */
    private String apkUrl = "";
    private Dialog noticeDialog;
    private Dialog downloadDialog;

    private ProgressBar mProgress;

    private TextView down_progress;
    private TextView updateCurrentTextView;
    /**
     * Static, so it is shared by every instance; set when the user closes the progress dialog with
     * its positive button.
     */
    public static boolean isDisplayNotify = false;
    /**
     * Set once conn connects, so stopService unbinds only after a connection was made.
     */
    private boolean isBinded;

    public void changeVersion(boolean isMianActivity) {
        if (!NetUtils.isConnected(mContext)) {
            Logger.e("******APK更新请求失败******网络不可用");
            return;
        }
        String url = "";
        if (!StringUtils.isNullEmpty(url)) {
            versionRequest(url, isMianActivity);
        }
    }

    private void versionRequest(String url, final boolean isMianActivity) {
        AsyncTaskCallBack.getInstance().getRequest(mContext, url, "App_NewVersion_Request", false, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                try {
                    String version_net = jsonObject.getString("app_version");
                    String apkUrl_net = jsonObject.getString("update_link");
                    // Both versions are compared as integers with their dots removed. For example,
                    // a server version 1.3.0 gives 130; against an installed 1.2.5 (125), it opens
                    // the dialog.
                    int netVersion = Integer.parseInt(version_net.replace(".", ""));
                    int currentVersion = Integer.parseInt(AppUtils.getVersionName(mContext).replace(".", ""));
                    if (currentVersion < netVersion) {
                        apkUrl = apkUrl_net;
                        showDialog();
                    } else {
                        // An equal or older server version shows a toast only when isMianActivity
                        // is false, so calls passing true stay silent.
                        if (!isMianActivity) {
                            AppToast.showCustomToast(mContext, "当前已是最新版本!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                Logger.e("******APK更新请求失败******" + requestIdentity);
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {

            }
        });
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.update_message);
        builder.setMessage(R.string.isNew_Version_message);
        // 更新
        builder.setPositiveButton(R.string.update_download,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Accepting the update goes straight to the progress dialog, which also
                        // starts the download.
                        showDownloadDialog();
                    }
                });
        // 稍后更新
        builder.setNegativeButton(R.string.update_notdownload,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        noticeDialog = builder.create();
        noticeDialog.show();
        noticeDialog.setCanceledOnTouchOutside(false);
    }

    @SuppressLint("InflateParams")
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.update_version_message);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.version_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        down_progress = (TextView) v.findViewById(R.id.txt_progress);
        updateCurrentTextView = (TextView) v.findViewById(R.id.updateCurrentTextView);
        builder.setView(v);
        builder.setPositiveButton(R.string.service_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the dialog closes here; the service is not touched, so the download goes
                // on, and the flag records the choice.
                isDisplayNotify = true;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopBinder();
                dialog.dismiss();
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();
        downloadDialog.setCanceledOnTouchOutside(false);
        // The service starts only after the dialog's views are found, because progress messages
        // write into mProgress, down_progress and updateCurrentTextView.
        startService(apkUrl);
    }

    private void stopBinder() {
        // the service may not be connected yet when the download is cancelled
        if (null != binder) {
            // cancel runs before stopService so that binder.isCanceled holds there and the service
            // is stopped as well as unbound.
            binder.cancel();
            binder.cancelNotification();
        }
        stopService();
    }

    private VersionService.DownloadBinder binder;
    /**
     * The callback is registered before start so it is in place when the download begins.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (VersionService.DownloadBinder) service;
            Logger.e("-------服务启动------------");
            isBinded = true;
            binder.addCallback(callback);
            binder.start();
        }
    };
    /**
     * The string "finish" closes the progress dialog. Any other report carries the percent in s,
     * the total size in t and the downloaded size in t2, all as Integers. Reports with a null size
     * are ignored.
     */
    private ICallbackResult callback = new ICallbackResult() {
        @Override
        public void OnBackResult(Object s, Object t, Object t2) {
            if ("finish".equals(s)) {
                downloadDialog.dismiss();
            } else {
                if (t != null && t2 != null) {
                    // Sending through mHandler means the views are only touched on the thread
                    // whose Looper the Handler was created on.
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = (Integer) t;
                    msg.arg2 = (Integer) t2;
                    msg.what = (Integer) s;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    // 定义Handler对象
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress = msg.what;// 当前进度;
            int m = msg.arg1;// 总文件大小;
            int k = msg.arg2;// 已下载文件大小;

            // 更新进度
            mProgress.setProgress(progress);
            down_progress.setText(progress + "%");
            try {
                // Byte counts are shown as whole megabytes followed by leftover kilobytes. For
                // example, 3,670,016 bytes is 3584 KB, so currentM is 3, currentK is 512 and the
                // text reads 3.512MB.
                int currentM = k / 1024 / 1024;
                int currentK = k / 1024 - currentM * 1024;
                int totalM = m / 1024 / 1024;
                int totalK = m / 1024 - totalM * 1024;
                updateCurrentTextView.setText(currentM + "." + currentK + "MB/" + totalM + "." + totalK + "MB");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void startService(String apkUrl) {
        if (null != mContext) {
            Intent intent = new Intent(mContext, VersionService.class);
            intent.putExtra("download_apkurl", apkUrl);
            intent.setAction("com.sd.yule.component.service.VersionService");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The service is started so it can run without a bound client, and bound so conn
            // receives the binder that starts the download.
            mContext.startService(intent);
            mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    private void stopService() {
        if (isBinded) {
            Logger.e("------- onDestroy  unbindservice------------");
            mContext.unbindService(conn);
        }
        // The service is stopped only once its download is cancelled; if the binder never arrived,
        // the service keeps running.
        if (null != binder && binder.isCanceled()) {
            Logger.e("------- onDestroy  stopservice------------");
            Intent it = new Intent(mContext, VersionService.class);
            mContext.stopService(it);
        }
    }

    public interface ICallbackResult {
        void OnBackResult(Object t1, Object t2, Object t3);
    }
}
