/*
 * Streams a file in 2048-byte chunks into the request sink. After each chunk it posts the
 * percentage written to the main looper, so listener calls arrive on the UI thread after the bytes
 * are already written.
 */
package upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file as a request body that reports, on the main looper, the percentage written so far.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 2048;
    private final File file;
    private final ProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ProgressListener {
        void onProgressUpdate(int progress);
    }

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // The same wildcard image type is sent for every file.
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        // Reports the file's size at call time; writeTo reads it again, so the file must not
        // change between the two.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = file.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        long written = 0;
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                // The multiply happens in long before the divide. For a 5000-byte file the three
                // chunks give 100*2048/5000 = 40, then 81, then 100. An empty file reads -1 at
                // once, so no division is done.
                final int progress = (int) (100 * written / total);
                // progress is a final copy for each chunk, so every posted Runnable reports its
                // own value, not the last one.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressUpdate(progress);
                    }
                });
            }
        }
    }
}
