/*
 * Downloads one byte range of a remote file into a local file through the libGDX net API. download
 * sets state to 1 and sends a GET with a Range header. The response callback runs later. It
 * streams the body into the file, keeps progress as a percentage, and sets state to 2 on success
 * or 3 on failure. Callers read state and progress. If the local file already exists, the download
 * resumes from the file's length.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadPart
{
    public int state;//0-pending, 1-downloading, 2-downloaded, 3-failed
    /**
     * A percentage from 0 to 100 of the bytes expected for this request.
     */
    public int progress;
    public long rangeStart;
    public long rangeEnd;
    public String url;
    public FileHandle file;
    /**
     * Set when the file existed at the start of download; the body is appended only if the server
     * also answers 206.
     */
    public boolean resumed = false;

    public DownloadPart(String url, FileHandle file, long rangeStart, long rangeEnd)
    {
        this.url = url;
        this.file = file;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public void download()
    {
        System.out.println("DownloadPart->download:" + url + ", byte_range=" + rangeStart + "-" + rangeEnd);
        state = 1;
        resumed = false;
        try {
            // On resume the start moves forward by file.length(), e.g. range 0-999 with length() = 400
            // requests 400-999. A 206 answer to a resumed request is appended to the file.
            final long start = file.exists() ? rangeStart + file.length() : rangeStart;
            if(file.exists())
            {
                System.out.println("DownloadPart file detected: resuming..." + file.length());
                resumed = true;
                // A part whose start has passed its end counts as downloaded without a
                // request.
                if(start > rangeEnd)
                {
                    progress = 100;
                    state = 2;
                    return;
                }
            }

            final Net.HttpRequest request = new Net.HttpRequest("GET");
            // The range end is inclusive, as in HTTP byte ranges.
            request.setHeader("Range", "Bytes=" + start + "-" + rangeEnd);
            request.setUrl(url);

            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    InputStream inputStream = null;
                    OutputStream outputStream = null;

                    try{
                        int statusCode = httpResponse.getStatus().getStatusCode();
                        // Any status other than 200 or 206 marks the part as failed without
                        // touching the file.
                        if (statusCode != 200 && statusCode != 206 ) {
                            System.out.print("Response Failed exception " + url);
                            state = 3;
                            return;
                        }
                        // A 200 means the whole range was sent, so the file is overwritten.
                        // Example: range 0-999 resumed at 400 gives total 600 with 206, or 1000
                        // with 200.
                        boolean append = resumed && statusCode == 206;
                        long total = rangeEnd - (append ? start : rangeStart) + 1;
                        inputStream = httpResponse.getResultAsStream();
                        outputStream = file.write(append);


                        // write the response stream to the file
                        int read = 0;
                        byte[] bytes = new byte[1024];
                        long currentlyDownloaded = 0;
                        while ((read = inputStream.read(bytes, 0, bytes.length)) != -1) {
                            outputStream.write(bytes, 0, read);
                            currentlyDownloaded += read;
                            // Worked in double before truncating, e.g. 300 of 600 bytes gives 50.
                            progress = (int) ((((double) currentlyDownloaded) / total) * 100);

                        }
                        inputStream.close();
                        outputStream.close();
                        state = 2;
                    }
                    catch(Throwable e)
                    {
                        System.out.print("Response Failed exception " + url);
                        e.printStackTrace();
                        state = 3;
                    }
                    finally {
                        try{
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        }catch(IOException costErrorException)
                        {
                            costErrorException.printStackTrace();
                        }
                        // Any path that did not finish with state 2 ends as failed.
                        if(state != 2)
                            state = 3;
                    }
                }

                @Override
                public void failed(Throwable t) {
                    System.out.print("Response Failed Failed " + url);
                    t.printStackTrace();
                    state = 3;
                }

                @Override
                public void cancelled() {
                    // A cancelled request counts as failed.
                    state = 3;
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
