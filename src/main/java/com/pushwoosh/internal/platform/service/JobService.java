/*
 * Queues JobIntentService work without letting failures escape: startWork uses the shared platform
 * context, and enqueueWorkSafely logs and drops the request when the context is null or enqueueing
 * throws.
 */
package com.pushwoosh.internal.platform.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.pushwoosh.internal.platform.PlatformContext;
import com.pushwoosh.internal.utils.PWLog;

public abstract class JobService extends JobIntentService {
    public static void startWork(Class cls, int jobId, Intent intent) {
        enqueueWorkSafely(PlatformContext.getContext(),cls, jobId, intent);
    }
    public static void enqueueWorkSafely(Context context, Class cls, int jobId, Intent intent){
        try {
            if(context == null){
                PWLog.error("Incorrect state of app. Context is null");
                return;
            }
            JobIntentService.enqueueWork(context, cls, jobId, intent);
        } catch (Exception e){
            // The caller gets no signal that the work was not queued, only this log entry.
            PWLog.error("Can't start service", e);
        }
    }
}
