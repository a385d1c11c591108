/*
 * Runs the download on the AsyncTask's background thread and reports to one OnFinish callback on
 * the main thread: percent progress while the body streams, then the result. The folder is created
 * under the external storage root if needed, and the response body is copied into the named file
 * in 8 KB chunks. A reply other than 200, or any I/O error, ends in a null result, and the partial
 * file is deleted.
 */
package sylaza.autocut.past.AsyncFol;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a folder on external storage under the given file name, reporting percent
 * progress, then calls finished(true, file), or finished(false, null) on any failure.
 */
public class AsyncDownloadFile extends AsyncTask<Void, Integer, File> {

    String url, folder, fileName;
    OnFinish onFinish;

    public AsyncDownloadFile(String url, String folder, String fileName, OnFinish onFinish) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
        this.onFinish = onFinish;
    }

    @Override
    protected File doInBackground(Void... voids) {
        File file = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            dir.mkdirs();
            file = new File(dir, fileName);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + connection.getResponseCode());
            // This is -1 when the server sends no length, and then no progress is published, only
            // the final result.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // done is a long, so done * 100 does not overflow on large files; e.g. 500000
                    // of 2000000 bytes gives 25.
                    if (total > 0)
                        publishProgress((int) (done * 100 / total));
                }
            } finally {
                // This runs even when a read or write fails, so the streams are closed before the
                // catch below deletes the file.
                out.close();
                in.close();
                connection.disconnect();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // A partial file is not left behind as if it were a background.
            if (file != null)
                file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onFinish.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        onFinish.finished(file != null, file);
    }

    public interface OnFinish {
        void finished(Boolean isDownloaded, File file);

        void onProgressUpdate(int progress);
    }
}
