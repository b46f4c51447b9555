/*
 * Downloads an install package into the app's own files directory on a background thread while a
 * non-cancelable progress dialog shows percent done, then opens the system installer.
 * showDownloadDialog builds the dialog and starts the thread. download reports through mHandler,
 * so progress, finish and failure reach the views on the main thread. The volatile cancelUpdate
 * flag links the two threads: the cancel button sets it, the read loop stops on it, and the
 * handler drops messages once it is set.
 */
package com.allezo.business.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：进度框里显示进度，可取消；下完后打开安装界面。
 */
public class UpdateUtils {
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;
	private String url;
	private DownloadListener downloadListener;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	private File apkFile;
	/**
	 * Volatile so the read loop on the download thread sees a cancel made on the UI thread. It is
	 * never reset, so an instance serves one download.
	 */
	private volatile boolean cancelUpdate = false;

	/**
	 * Bound to the main looper, so messages sent from the download thread touch the dialog on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// After a cancel the dialog is gone and the listener was already told. Late progress,
			// finish or fail messages are dropped so the cancel is not reported twice.
			if (cancelUpdate) {
				return;
			}
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				// download writes apkFile before sending DOWNLOAD_FINISH, so the file is complete
				// when this runs.
				installApk();
				break;
			case DOWNLOAD_FAIL:
				// 下载失败按取消处理，让调用方继续
				mDownloadDialog.dismiss();
				Tools.showToast(mContext, "下载失败，请稍后重试");
				if (downloadListener != null) {
					downloadListener.downloadCancel();
				}
				break;
			}
		}
	};

	public UpdateUtils(Context context, String url) {
		this.mContext = context;
		this.url = url;
	}

	public void setDownlaodListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/** 显示进度框并开始下载 */
	public void showDownloadDialog() {
		mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
		mProgress.setPadding(padding, padding, padding, padding);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");
		builder.setView(mProgress);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelUpdate = true;
				dialog.dismiss();
				if (downloadListener != null) {
					downloadListener.downloadCancel();
				}
			}
		});
		// The back key cannot close the dialog, so only the cancel button stops the download, and
		// it sets the flag and calls the listener together.
		builder.setCancelable(false);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	/** 在子线程里下载到应用自己的文件目录 */
	private void download() {
		HttpURLConnection conn = null;
		try {
			// Returns null when shared storage is unavailable; the internal files directory is
			// used then.
			File dir = mContext.getExternalFilesDir(null);
			if (dir == null) {
				dir = mContext.getFilesDir();
			}
			// The name is fixed, so each download overwrites the previous package.
			apkFile = new File(dir, "update.apk");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length. In that case no progress messages are
			// sent and the bar stays at 0 until the finish.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(apkFile);
			try {
				byte[] buf = new byte[4096];
				long count = 0;
				int n;
				while (!cancelUpdate && (n = is.read(buf)) != -1) {
					os.write(buf, 0, n);
					count += n;
					if (length > 0) {
						// count is a long, so count * 100 cannot overflow for large files. For
						// example, 3,000,000 of 12,000,000 bytes gives 25.
						mHandler.obtainMessage(DOWNLOAD, (int) (count * 100 / length), 0).sendToTarget();
					}
				}
			} finally {
				os.close();
				is.close();
			}
			// A cancelled loop leaves a partial file, which is removed instead of being handed to
			// the installer.
			if (cancelUpdate) {
				apkFile.delete();
			} else {
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 打开安装界面 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because mContext need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(apkFile);
		// From API 24 the file is passed as a content URI from the provider registered under the
		// package name plus ".fileprovider", with read access granted to the installer.
		// getUriForFile throws if no such provider is registered.
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (RuntimeException e) {
				// 未注册 FileProvider 时仍用文件地址
			}
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		try {
			// ActivityNotFoundException, thrown when nothing handles the package type, is a
			// RuntimeException and ends in the toast.
			mContext.startActivity(intent);
		} catch (RuntimeException e) {
			Tools.showToast(mContext, "无法打开安装界面");
		}
	}

	public interface DownloadListener {
		void downloadCancel();
	}
}
