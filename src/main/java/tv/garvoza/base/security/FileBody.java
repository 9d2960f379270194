package tv.garvoza.base.security;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file part of an upload that hears each chunk written (RequestTask's and HttpManager's uploads).
 */
public abstract class FileBody extends RequestBody {

    private final File file;

    public FileBody(File file) {
        this.file = file;
    }

    /** Called after each chunk of "read" bytes is written. */
    protected abstract void onWritten(long read);

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = Okio.source(file);
        try {
            Buffer buffer = new Buffer();
            long read;
            while ((read = source.read(buffer, 8192)) != -1) {
                sink.write(buffer, read);
                onWritten(read);
            }
        } finally {
            source.close();
        }
    }
}
