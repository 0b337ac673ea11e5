/*
 * Schedules, inspects and collects the analytics upload jobs run by AnalyticsUploadWorker.
 * scheduleUpload builds a one-time request that needs a connected network and carries the payload,
 * URL, parameters and timeouts. It stores the payload under the request id and enqueues the
 * request, but only while getRemainingWorkerCapacity reports room below the configured maximum.
 * getPendingData, getRemainingWorkerCapacity and flushSucceededWork look up work by the
 * "ri_analytics" tag and block on the returned future: getPendingData recovers event data from
 * succeeded and running jobs, and flushSucceededWork hands succeeded outputs to RIAnalyticsAgent
 * before pruning finished work. Most methods catch their own exceptions and log them instead of
 * throwing.
 */
package com.taltavik.riextensions.analytics.analyticsri.workmanagerutils;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.analyticsri.RIAnalyticsAgent;
import com.taltavik.riextensions.analytics.analyticsri.RIAnalyticsDebug;
import com.taltavik.riextensions.analytics.analyticsri.collections.ArrayListTyped;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.AppInitializeConfig;
import com.taltavik.platform.Storage;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WorkManagerHelper {

    /**
     * Returns false when no worker capacity is left or the work could not be scheduled. Null data
     * returns true. scheduleAt is an initial delay in seconds, not an absolute time.
     */
    public static boolean scheduleUpload(String data, String params,long scheduleAt,String url, String... tags){
        try {
            if (data == null ) return true;
                {
                // Capacity is checked before building the request; with a maximum of 5 and 5 jobs
                // enqueued or running the result is 0 and nothing is scheduled.
                if (getRemainingWorkerCapacity() <= 0) {
                    RIAnalyticsDebug.d("Max Worker Limit Reached...","WorkManagerHelper");
                    return false;
                } else {

                    Constraints.Builder constraintsBuilder = new Constraints.Builder();
                    constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                    Constraints constraints = constraintsBuilder.build();
                    OneTimeWorkRequest.Builder uploadData = new OneTimeWorkRequest.Builder(AnalyticsUploadWorker.class);
                    Data.Builder inputData = new Data.Builder();
                    // Holds the enqueue time in epoch milliseconds, not the delayed start; the
                    // worker forwards it as scheduleTime.
                    inputData.putString("SCHEDULE_TIME",""+System.currentTimeMillis());
                    inputData.putString("URL",url);
                    inputData.putString("DATA", "" + data);
                    inputData.putString("REQUEST_PARAMS", params);
                    inputData.putInt("CONNECTION_TIMEOUT", AppInitializeConfig.getInstance().getConnectionTimeout());
                    inputData.putInt("RESPONSE_READ_TIMEOUT", AppInitializeConfig.getInstance().getResponseReadTimeout());
                    uploadData.setInputData(inputData.build());

                    // Only work carrying the "ri_analytics" tag is counted for capacity or
                    // collected by getPendingData and flushSucceededWork, so that tag must be
                    // among tags for this job to be tracked.
                    for (int i =0;i <tags.length;i++) {
                        uploadData.addTag(tags[i]);
                    }
                    uploadData.setConstraints(constraints);
                    uploadData.setInitialDelay(scheduleAt,TimeUnit.SECONDS);
                    WorkRequest request = uploadData.build();
                    // The payload is saved keyed by the request id before enqueueing, linking
                    // stored data to the job's id.
                    Storage.putValue(request.getId().toString(), data);
                    WorkManager.getInstance((Context) ExtensionManager.context).enqueue(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    // Cancel all the work with the tag that is not running
    public static void cancelWorkByTag(String tag){
        try {
            // get() blocks the calling thread until WorkManager answers the query.
            List<WorkInfo> workInfos = WorkManager.getInstance((Context) ExtensionManager.context).getWorkInfosByTag(tag).get();
            for (int i = 0; i < workInfos.size(); i++) {
                // Each cancellation has its own try, so one failing entry does not stop the rest.
                try{
                    WorkInfo work = workInfos.get(i);
                    if (work.getState() != WorkInfo.State.RUNNING) {
                        WorkManager.getInstance((Context) ExtensionManager.context).cancelWorkById(work.getId());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the Data Scheduled by work Manger that has not been cleared.
     */
    public static ArrayListTyped<String> getPendingData() {

        try {
            ArrayListTyped<String> workManagerOutput = new ArrayListTyped<>();
            List<WorkInfo> workInfos = WorkManager.getInstance((Context) ExtensionManager.context).getWorkInfosByTag("ri_analytics").get();
            for (int i = 0; i < workInfos.size(); i++) {
               WorkInfo work = workInfos.get(i);
                // Succeeded work contributes the worker's output DATA (the server reply, or
                // "Failed"), running work the payload set as progress in the worker's constructor;
                // enqueued work adds nothing here.
                if (work.getState() == WorkInfo.State.SUCCEEDED) {
                    RIAnalyticsDebug.d("succeeded Worker, Data is "+work.getOutputData().getString("DATA"),"WorkManagerHelper");
                    workManagerOutput.add(work.getOutputData().getString("DATA")); //gather all succeeded work
                }else if (work.getState() == WorkInfo.State.RUNNING) {
                    //There may be a Case Where the Work is Not Succeeded
                    RIAnalyticsDebug.d("Running Worker, Data is "+work.getProgress().getString("DATA"),"WorkManagerHelper");
                    workManagerOutput.add(work.getProgress().getString("DATA")); //gather all running work
                }else if (work.getState() == WorkInfo.State.ENQUEUED) {
                }


            }
            // The collected strings are merged into one newline-separated text; each line longer
            // than one character is parsed as a JSON event, and a line that fails to parse is
            // skipped on its own.
            String ridata = RIAnalyticsAgent.combineData(workManagerOutput);
            String[] lines = ridata.split("\n");
            ArrayListTyped<String> output = new ArrayListTyped<>();

            for (String eventData : lines) {
                try{
                if (eventData.length() > 1) {
                    RIAnalyticsDebug.d("Adding Event to transit list = "+eventData,"WorkManagerHelper");
                    output.add(RIAnalyticsAgent.eventToString(new JSONObject(eventData)));
                }
                }catch (Exception e){e.printStackTrace();}
            }
            return output;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Reached only when the query or merge throws, so callers get an empty list.
        return new ArrayListTyped<>();


    }

    /**
     * Counts ENQUEUED and RUNNING work tagged "ri_analytics" and subtracts it from the configured
     * maximum, never going below 0. For example, a maximum of 5 with 3 enqueued and 1 running
     * gives 1. If the query throws, the count stays 0 and the full maximum is returned.
     */
    public static int getRemainingWorkerCapacity() {

        Future<List<WorkInfo>> future = WorkManager.getInstance((Context) ExtensionManager.context).getWorkInfosByTag("ri_analytics");
        int remaining = 0;
        int ran =0;
        int enq = 0;
        try {
            List<WorkInfo> workInfos = future.get();
            for (int i =0;i < workInfos.size();i++) {
                WorkInfo work = workInfos.get(i);
                if (work.getState() == WorkInfo.State.ENQUEUED || work.getState() == WorkInfo.State.RUNNING) {
                    remaining++;
                    if(work.getState() == WorkInfo.State.ENQUEUED) enq++;
                    else ran ++;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();;
        }
        RIAnalyticsDebug.d("Running Workers "+ran+" "+"Enqueued Workers "+enq,"WorkManagerHelper");
        return Math.max(0, AppInitializeConfig.getInstance().getMaxWorkers() - remaining);
    }

    /**
     * Hands on the data of all work that has already succeeded and prunes finished work
     */
    public static void flushSucceededWork() {
        ArrayListTyped<String> workManagerOutput = new ArrayListTyped<>();
        try {

            List<WorkInfo> workInfos = WorkManager.getInstance((Context) ExtensionManager.context).getWorkInfosByTag("ri_analytics").get();
            for (int i = 0; i < workInfos.size(); i++) {

                try{
                    WorkInfo work = workInfos.get(i);

                    if (work.getState() == WorkInfo.State.SUCCEEDED) {
                        workManagerOutput.add(work.getOutputData().getString("DATA")); //gather all succeeded work
                    }
                }catch (Exception e){e.printStackTrace();}
            }
            // Outputs are handed on before pruning; if onDataUploaded throws, pruneWork is skipped
            // and the same succeeded work can be gathered again on a later call.
            RIAnalyticsAgent.onDataUploaded(workManagerOutput);
            // pruneWork removes records of finished work, so outputs already handed on are not
            // returned by later queries.
            WorkManager.getInstance((Context) ExtensionManager.context).pruneWork();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }





}
