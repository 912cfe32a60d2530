/*
 * Downloads an APK from the URL given in the starting intent, shows its progress in a notification
 * and opens the package installer when the download is done. A bound client drives it through
 * DownloadBinder: start launches a worker thread running mdownApkRunnable, which streams the file
 * into the app's cache directory and posts progress and completion messages to mHandler on the
 * main thread. The fields progress, canceled, saveFileName and callback are shared by that worker,
 * the handler and the binder, and canceled is the flag that ends the read loop.
 */
package com.sd.yule.component.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sd.yule.R;
import com.sd.yule.common.manager.VersionUpdateManager;
import com.sd.yule.common.utils.FileUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VersionService extends Service {
	/**
	 * Used for the notification manager, the storage lookup and starting the installer.
	 */
	private Context mContext = this;
	/* 下载保存路径 */
	private static final String savePath = MyApplication.getInstance().APK_DOWNLOAD_PATH;

	private DownloadBinder binder;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean canceled;
	/* apk保存完整路径 */
	private static String saveFileName = null;
	private String apkUrl = "";
	private NotificationManager mNotificationManager;
	// 创建通知id
	private static final int NOTIFY_ID = 0;
	private NotificationCompat.Builder builder;
	private int old_process = 0;
	private boolean serviceIsDestroy = false;

	/* 下载中 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 3;

	private int apkLength;
	private int apkCurrentDownload; // 已下载量
	private Thread downLoadThread;

	/**
	 * Last value drawn in the notification; updateNotification redraws only when a new value is
	 * larger.
	 */
	private int preProgress = 0;

	private VersionUpdateManager.ICallbackResult callback;

	@Override
	public void onCreate() {
		super.onCreate();
		initNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent keeps the previous apkUrl.
		String chuan_apkurl = intent != null ? intent.getStringExtra("download_apkurl") : apkUrl;
		Logger.e("----------------------VersonService---------onStartCommand----" + chuan_apkurl);
		apkUrl = chuan_apkurl;

		// onBind hands out the binder made by the latest start command, so the service is expected
		// to be started before it is bound.
		binder = new DownloadBinder();

		mHandler.handleMessage(new Message());

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	public class DownloadBinder extends Binder {
		public void start() {
			// A second start while the download thread is alive does nothing; progress is reset to
			// zero only when a new download begins.
			if (downLoadThread == null || !downLoadThread.isAlive()) {
				progress = 0;
				new Thread() {
					public void run() {
						startDownload();
					}
				}.start();
			}
		}

		public void cancel() {
			canceled = true;
		}

		public int getProgress() {
			return progress;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public boolean serviceIsDestroy() {
			return serviceIsDestroy;
		}

		public void cancelNotification() {
			// Message 2 makes the handler set canceled, remove the notification and delete the
			// downloaded file.
			mHandler.sendEmptyMessage(2);
		}

		/**
		 * Holds one callback; a later call replaces the earlier one.
		 */
		public void addCallback(VersionUpdateManager.ICallbackResult callback) {
			VersionService.this.callback = callback;
		}
	}

	private void startDownload() {
		// Cleared before the worker starts, so a cancel left over from an earlier download does
		// not stop the new one.
		canceled = false;
		downloadApk();
	}

	public void initNotification() {
		builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.mipmap.ic_launcher).setContentText("0 %")
				.setContentTitle("版本更新").setProgress(100, 0, false);
		mNotificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFY_ID, builder.build());
	}

	/**
	 * Example: calls with 10, 10 and 12 redraw at 10 and 12 only; preProgress is updated even when
	 * nothing is drawn.
	 */
	public void updateNotification(long progress) {
		int currProgress = (int) progress;
		if (preProgress < currProgress) {
			builder.setContentText(progress + " %");
			builder.setProgress(100, (int) progress, false);
			// 发送通知
			mNotificationManager.notify(NOTIFY_ID, builder.build());
		}
		preProgress = (int) progress;
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装程序
	 */
	private void installApk() {
		if (saveFileName == null) {
			AppToast.showShortToast("安装失败!");
		} else {
			File apkfile = new File(saveFileName);
			if (apkfile.exists()) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
						"application/vnd.android.package-archive");
				mContext.startActivity(i);
				if (callback != null)
					callback.OnBackResult("finish", null, null);
			}
		}
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apkUrl);

				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// Total byte count, used as the divisor for the percentage below.
				apkLength = conn.getContentLength();

				is = conn.getInputStream();

				File file = StorageUtils.getOwnCacheDirectory(mContext, savePath);
				if (!file.exists()) {
					file.mkdir();
				}

				// Each download is written to the same file name, replacing any earlier APK.
				saveFileName = file.getPath() + "/superNews.apk";
				String apkFile = saveFileName;

				Logger.e(file.getPath() + "----------------------" + saveFileName.toString());

				File ApkFile = new File(apkFile);

				fos = new FileOutputStream(ApkFile);

				apkCurrentDownload = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);

					apkCurrentDownload = apkCurrentDownload + numread;

					// 计算进度条位置
					progress = (int) (((float) apkCurrentDownload / apkLength) * 100);

					// 更新进度
					Message msg = mHandler.obtainMessage();
					msg.what = DOWN_UPDATE;
					msg.arg1 = progress;

					// Only values below 100 are posted and reported to the callback; completion is
					// signalled separately by DOWN_OVER.
					if (progress < 100) {
						mHandler.sendMessage(msg);

						if (callback != null)
							callback.OnBackResult(progress, apkLength, apkCurrentDownload);
					}
					// read returns -1 at the end of the stream; DOWN_OVER is then posted and
					// canceled set before leaving, without writing.
					if (numread <= 0) {
						progress = 100;
						// 下载完成
						mHandler.sendMessage(mHandler.obtainMessage(DOWN_OVER));
						canceled = true;
						break;
					}

					fos.write(buf, 0, numread);
				} while (!canceled);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Only I/O failures notify the callback; a malformed URL is just printed.
				e.printStackTrace();
				// 下载失败：关闭通知和下载对话框
				mNotificationManager.cancel(NOTIFY_ID);
				if (callback != null)
					callback.OnBackResult("finish", null, null);
			} finally {
				// Closing again after the normal path's close has no effect on these streams.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * Created while the service is constructed on the main thread, so notification changes and
	 * installApk run there rather than on the download thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DOWN_UPDATE:
					int currProgress = msg.arg1;
					if (currProgress > 99) {
						canceled = true;
						serviceIsDestroy = true;
						mNotificationManager.cancel(NOTIFY_ID);
						stopSelf();
						break;
					}
					// Drawn only when the value has not gone down and
					// VersionUpdateManager.isDisplayNotify is set; old_process keeps the last
					// value either way.
					if (currProgress >= old_process) {
						if (VersionUpdateManager.isDisplayNotify) {
							updateNotification(currProgress);
						}
					}
					old_process = currProgress;
					break;
				case DOWN_OVER:
					mNotificationManager.cancel(NOTIFY_ID);
					// The progress notification is removed before the installer starts.
					installApk();
					break;
				case 2:
					canceled = true;
					mNotificationManager.cancel(NOTIFY_ID);

					//删除已下载的新闻APK文件
					FileUtils.deleteDirectory(saveFileName);
					break;
				default:
					break;
			}
		}
	};

}
