/*
 * Runs one analytics upload as a WorkManager job. It reads the payload, request parameters, URL
 * and timeouts from its input data, sends them as a POST through RIAnalyticsHelper, and returns
 * the server reply as output data. The payload is also exposed as progress while the job runs, so
 * WorkManagerHelper can read it from running work; the progress is cleared when the upload ends.
 */
package com.taltavik.riextensions.analytics.analyticsri.workmanagerutils;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltavik.riextensions.analytics.analyticsri.RIAnalyticsDebug;
import com.taltavik.riextensions.analytics.analyticsri.RIAnalyticsHelper;

import java.net.URLEncoder;

public class AnalyticsUploadWorker extends Worker {

    public AnalyticsUploadWorker(Context context, WorkerParameters params) {
        super(context, params);
        // Expose the data as progress so it can be read while the worker is running
        String data = getInputData().getString("DATA");
        Data.Builder resultData = new Data.Builder();
        resultData.putString("DATA", data);
        setProgressAsync(resultData.build());
    }

    @Override
    public ListenableWorker.Result doWork() {


        RIAnalyticsDebug.d("Starting to upload data..", "UploadWorker");

        // Stays "Failed" unless a non-null reply without "error" arrives; the job returns success
        // in every path, so only the DATA output tells the outcome.
        String resultData = "Failed";

        //Uploading data
        String data = getInputData().getString("DATA");

        try {
            RIAnalyticsDebug.d("Uploading :-" + data.getBytes().length + " Bytes" + " Starting at " + getInputData().getString("SCHEDULE_TIME"), "UploadWorker");

            String params = getInputData().getString("REQUEST_PARAMS");

            // The payload is URL-encoded as UTF-8 and appended after the caller's parameters,
            // followed by the source, tags and timing fields.
            params += "&data=" + URLEncoder.encode(data, "UTF-8");
            params += "&requestSource=uploadWorker";
            params = params + getTags();
            params+="&requestTime="+System.currentTimeMillis()+"&scheduleTime="+getInputData().getString("SCHEDULE_TIME");
            String url = getInputData().getString("URL");
            // Both timeouts default to 30000 ms when absent from the input data.
            int c_t = getInputData().getInt("CONNECTION_TIMEOUT",30000);
            int r_t = getInputData().getInt("RESPONSE_READ_TIMEOUT",30000);
            String processed = RIAnalyticsHelper.sendRequest(url,c_t,r_t, params, "POST");
            if (processed != null && !processed.contains("error")) {
                //Success
                RIAnalyticsDebug.d("Processed.." + processed, "UploadWorker");
                resultData = processed;
            }
        } catch (Exception e) {
            try{
            e.printStackTrace();
            }catch (Exception ep){
                RIAnalyticsDebug.d("Exception in sending data...","UploadWorker","Error");

            }
        }
        // Replaces the progress with empty data once the upload attempt is over.
        Data.Builder progress = new Data.Builder();
        setProgressAsync(progress.build());
        Data.Builder output = new Data.Builder();
        output.putString("DATA", "" + resultData);
        return ListenableWorker.Result.success(output.build());

    }

    @Override
    public void onStopped() {
        RIAnalyticsDebug.d("Worker Stopped..."+getId(), "UploadWorker", "Error");
    }
}
