package cn.velberia.mobilekit.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a download address from the push service, then streams that file to a fixed path on
 * external storage. doInBackground always yields null, so onPostExecute gets no result.
 */
public final class ApkDownloadTask extends BackgroundTask {
	// sd卡应用apk保存路径
	private String savePath = Environment.getExternalStorageDirectory() + "/";

	// 文件名
	private String fileName = "title.apk";

	private String downloadApk() {
		
		String autoInitUrl = "http://192.168.140.50:8092/api/get-app-push?";

        // The signature is the MD5 hex of the salt's MD5 hex followed by the salt itself. Both
        // digests are lowercase hex.
        final String  sign_str= PushApi.md5(new StringBuilder().append(PushApi.md5("SIGN_SALT_PLACEHOLDER")).append("SIGN_SALT_PLACEHOLDER").toString());
		final String filePath ="md5="+sign_str;

		String download_url = "";

		try {
			HttpGet httpRequest = new HttpGet(autoInitUrl + filePath);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// A non-200 status or a JSON error leaves download_url empty. new URL("") then throws,
			// and the outer catch ends the task without writing a file.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				JSONObject obj;
				obj = new JSONObject(strResult);
				download_url = obj.getString("app_push");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

		try {
			File ApkFile = new File(savePath + fileName);
			// The old APK is removed before the address is checked, so a failed fetch leaves no
			// file at this path.
			if (ApkFile.exists()) {
				ApkFile.delete();
			}

			System.out.println("apkdl: isBackground--->" + download_url);

			URL url = new URL(download_url);

			URLConnection conn = url.openConnection();

			int fileLength = conn.getContentLength();
			InputStream is = conn.getInputStream();

			// Copies in 10 KB chunks until read returns -1. Both streams are closed only on the
			// normal path.
			byte[] buf = new byte[10240];

			FileOutputStream fos = new FileOutputStream(savePath + fileName);

			while (true) {

				int copyLen = is.read(buf);
				if (copyLen == -1) {

					break;
				}

				fos.write(buf, 0, copyLen);
			}

			fos.close();
			is.close();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object paramObject) {
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return downloadApk();
	}

}
