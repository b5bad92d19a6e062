/*
 * Downloads a file from the host named in the app's SSO_HTTPS_HOST metadata and saves it under the
 * app folder at the same relative path. It then opens that file with the package installer.
 * onPreExecute builds the progress dialog that onProgressUpdate fills and onPostExecute dismisses,
 * so the task must be started through execute, which runs these steps in order. The arguments
 * passed to execute are not used.
 */
package com.bravevel.bravevel.utils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the installation package at path on the SSO server (for example
 * ServerConstants.Path.APP_UPDATE_PATH) into the app folder with a progress dialog, then hands
 * it to the package installer.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {

    private final Context context;
    private final String path;
    /**
     * Null until onPreExecute runs on the UI thread.
     */
    private ProgressDialog progressDialog;

    public DownloadTask(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    protected void onPreExecute() {
        // The context has to be able to show a dialog, in practice an Activity.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载…");
        progressDialog.setCancelable(false);
        // A maximum of 100 matches the percentages that doInBackground publishes.
        progressDialog.setMax(100);
        progressDialog.show();
    }

    @Override
    protected File doInBackground(String... params) {
        // path is used both as the URL suffix and as the file's location under the app folder.
        String url = AgentUtils.getMetaDataByKey(context, "SSO_HTTPS_HOST") + "/" + path;
        File target = new File(AgentUtils.getAppPath(), path);
        // The result of mkdirs is ignored; if the folder is missing, opening the output stream
        // throws and the task yields null.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 yields null, which shows the failure toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The length is -1 when the server does not send it; no progress is published then,
            // and the bar stays at 0.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // done is a long, so done * 100 cannot overflow: 5,000,000 bytes of 10,000,000
                    // gives 50.
                    publishProgress((int) (done * 100 / total));
                }
            }
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs for every outcome, so the streams are closed and the connection is released.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread; values[0] is the percentage.
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        // The dialog is dismissed before either outcome is handled.
        progressDialog.dismiss();
        if (file == null) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI with the APK MIME type selects the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle the file.
            Toast.makeText(context, "无法安装", Toast.LENGTH_SHORT).show();
        }
    }
}
