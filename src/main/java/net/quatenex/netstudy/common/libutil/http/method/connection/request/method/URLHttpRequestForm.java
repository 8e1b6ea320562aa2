/*
 * Sends a multipart/form-data POST with a Content-Length computed in advance. connect builds the
 * text parts from params, wraps each file in a FileStreamCreate that knows its exact byte length,
 * and adds the closing delimiter. It then sets the headers, connects, and writes the text parts,
 * the files and the delimiter in that order. The declared length must equal the bytes written, so
 * part headers and file sizes must not change between measuring and sending.
 */
package net.quatenex.netstudy.common.libutil.http.method.connection.request.method;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class URLHttpRequestForm {

    private final Map<String, String[]> params;

    private final Map<String, File[]> paramsFile;

    private OutputStream outputSocketStream;

    /**
     * createBeforeFile and createAfterFile repeat this literal instead of reading the field, so
     * all three must stay identical.
     */
    private final String boundary = "------------cH2ei4Ij5cH2gL6KM7Ef1Ij5ei4gL6";

    private final String POST_CONTENT_TYPE_KEY = "Content-Type";
    private final String POST_CONTENT_TYPE_VALUE = "multipart/form-data; boundary=" + boundary;

    private HttpURLConnection conn;

    public URLHttpRequestForm(HttpURLConnection conn, Map<String, String[]> params, Map<String, File[]> paramsFile) {
        this.conn = conn;
        this.params = params;
        this.paramsFile = paramsFile;
    }

    public OutputStream connect() throws IOException {
        byte[] beforeFile = createBeforeFile().getBytes("utf-8");

        // A long, because the summed file sizes may exceed the int range.
        long allLength = beforeFile.length;

        Set<String> keys = paramsFile.keySet();

        List<FileStreamCreate> fileStreamCreates = new ArrayList<FileStreamCreate>();

        if (keys.size() > 0) {

            for (String key : keys) {
                File[] files = paramsFile.get(key);
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        FileStreamCreate create = new FileStreamCreate(key, file);
                        fileStreamCreates.add(create);
                        // For example, 100 bytes of text parts plus one file part of 120 header,
                        // 1000 file and 2 trailer bytes give 1222 before the closing delimiter is
                        // added.
                        allLength += create.getLength();
                    }
                }
            }
        }

        byte[] afterFile = createAfterFile().getBytes("utf-8");
        allLength = allLength + afterFile.length;

        conn.setConnectTimeout(30000);// TIME_OUT
        conn.setReadTimeout(50000);// TIME_OUT
        conn.setRequestMethod("POST");
        conn.setRequestProperty(POST_CONTENT_TYPE_KEY, POST_CONTENT_TYPE_VALUE);
        conn.setRequestProperty("Accept", "*/*");
        // If a file grows or shrinks after FileStreamCreate measured it, the body no longer
        // matches this header.
        conn.setRequestProperty("Content-Length", allLength + "");
        // Every property must be set before this call, because HttpURLConnection rejects changes
        // once connected.
        conn.connect();
        outputSocketStream = conn.getOutputStream();
        outputSocketStream.write(beforeFile);
        if (fileStreamCreates != null && fileStreamCreates.size() > 0) {
            for (FileStreamCreate create : fileStreamCreates) {
                create.send(outputSocketStream);
            }
        }
        outputSocketStream.write(afterFile);
        outputSocketStream.flush();
        // Left open; URLHttpConnection.close closes it after the response is read.
        return outputSocketStream;
    }

    /**
     * Each value of each key becomes its own part, so three values give three parts with the same
     * name, while null or empty arrays give none. The part order follows HashMap iteration, not
     * insertion order.
     */
    public String createBeforeFile() {
        StringBuffer buffer = new StringBuffer();
        Set<String> keys = params.keySet();
        if (keys.size() > 0) {
            for (String key : keys) {
                String[] valss = params.get(key);
                if (valss != null && valss.length > 0) {
                    for (String val : valss) {
                        buffer.append("--" + "------------cH2ei4Ij5cH2gL6KM7Ef1Ij5ei4gL6" + "\r\n");
                        buffer.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n\r\n");
                        buffer.append(val + "\r\n");
                    }
                }
            }
        }
        return buffer.toString();
    }

    /**
     * The closing delimiter adds "--" after the boundary and ends the body with two CRLFs.
     */
    public String createAfterFile() {
        return new StringBuilder().append("--").append("------------cH2ei4Ij5cH2gL6KM7Ef1Ij5ei4gL6").append("--")
                .append("\r\n").append("\r\n").toString();
    }

    /**
     * One file part. Its header and trailer bytes and its total length are fixed at construction
     * so that connect can sum them before sending.
     */
    public class FileStreamCreate {

        private final File file;
        private final byte[] beforeFile;
        private final byte[] afterFile;

        private final long fileLength;

        public FileStreamCreate(String key, File file) throws UnsupportedEncodingException {
            this.file = file;

            beforeFile = new StringBuffer().append("--" + boundary + "\r\n")
                    .append("Content-Disposition: form-data; name=\"" + key + "\"; " + "filename=\"" + file.getName() + "\"\r\n")
                    .append("Content-Type:application/octet-stream\r\n").append("\r\n").toString().getBytes("utf-8");

            afterFile = "\r\n".getBytes("utf-8");
            // File.length returns 0 for a missing file, so the count covers only the header and
            // trailer, and send then fails in FileInputStream.
            fileLength = beforeFile.length + afterFile.length + file.length();
        }

        public void send(OutputStream outputSocketStream) throws UnsupportedEncodingException, IOException {
            outputSocketStream.write(beforeFile);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                int size;
                byte[] buffer = new byte[1024 * 2];
                // read returns -1 at end of file; chunks of up to 2048 bytes are copied as read.
                while ((size = inputStream.read(buffer)) > 0) {
                    outputSocketStream.write(buffer, 0, size);
                }
                // The CRLF after the file content puts the next boundary on its own line.
                outputSocketStream.write(afterFile);
            } catch (IOException e) {
                throw e;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        public long getLength() {
            return fileLength;
        }

    }

}
