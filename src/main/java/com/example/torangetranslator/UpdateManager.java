/*
 * Fetches the update URL string resource asynchronously with a five-second timeout and reads
 * versionCode, versionName and url from the answer. When the code is all digits and greater than
 * this package's version code, an alert offers to open the url in a viewer. Otherwise a toast
 * reports being up to date or a failed request, but only when the caller asked for it.
 */
package com.example.torangetranslator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Asks the update server for the latest version, {"versionCode": ..., "versionName": ...,
 * "url": ...}, and offers the download when it is newer than this app.
 */
public class UpdateManager {
	private final Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** With 1 the result is always said; with 0 only a newer version is. */
	public void checkUpdate(final int show) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		client.get(mContext.getString(R.string.update_url), new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				JsonTools json = new JsonTools();
				String code = json.getValuebyKey(content, "versionCode");
				// A missing or non-numeric code fails the digit check, so that answer counts as no
				// update. For example, a code of "2" against an installed code of 1 opens the
				// dialog.
				if (code.matches("\\d+") && Integer.parseInt(code) > getVersionCode())
					showUpdateDialog(json.getValuebyKey(content, "versionName"), json.getValuebyKey(content, "url"));
				else if (show == 1)
					Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
			}

			public void onFailure(Throwable error, String content) {
				if (show == 1)
					Toast.makeText(mContext, "检测更新失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup gives 0, so any positive server code then counts as newer.
			return 0;
		}
	}

	private void showUpdateDialog(String versionName, final String url) {
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本")
				.setMessage("新版本 " + versionName + " 可以下载了。")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
