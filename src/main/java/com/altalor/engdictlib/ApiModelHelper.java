/*
 * Static forwarding helpers. Each method takes a framework or library object as its first argument
 * and makes exactly one call on it with the remaining arguments, returning any result unchanged.
 * The targets are an app bar layout, a view pager, three kinds of job service, a foreground
 * service, a messaging service and a dictionary activity. No state is kept and no argument is
 * checked, so a null target throws NullPointerException inside the helper.
 */
package com.altalor.engdictlib;

import android.animation.StateListAnimator;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;

import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.measurement.AppMeasurementJobService;
import com.google.android.material.appbar.AppBarLayout;

public final class ApiModelHelper {

    public static StateListAnimator getStateListAnimator(AppBarLayout appBarLayout) {
        return appBarLayout.getStateListAnimator();
    }

    public static Application getApplication(SystemJobService systemJobService) {
        return systemJobService.getApplication();
    }

    public static Context getApplicationContext(SystemJobService systemJobService) {
        return systemJobService.getApplicationContext();
    }

    public static Context getApplicationContext(JobInfoSchedulerService jobInfoSchedulerService) {
        return jobInfoSchedulerService.getApplicationContext();
    }

    public static Drawable getForeground(AppBarLayout appBarLayout) {
        return appBarLayout.getForeground();
    }

    public static ViewOutlineProvider getOutlineProvider(AppBarLayout appBarLayout) {
        return appBarLayout.getOutlineProvider();
    }

    /**
     * serviceClass is a raw Class, so the result comes back as Object and the caller must cast it
     * to the service type it asked for.
     */
    public static Object getSystemService(WordOfDayMessagingService wordOfDayMessagingService, Class serviceClass) {
        return wordOfDayMessagingService.getSystemService(serviceClass);
    }

    /**
     * The styleable array, the AttributeSet and the already obtained TypedArray are passed through
     * in the same order. defStyleRest is forwarded as the default style resource.
     */
    public static void saveAttributeDataForStyleable(ViewPager2 viewPager, Context context,
                                              int[] attrs, AttributeSet set,
                                              TypedArray a,
                                              int defStyleAttr, int defStyleRest) {
        viewPager.saveAttributeDataForStyleable(context, attrs, set, a, defStyleAttr, defStyleRest);
    }

    /**
     * needsReschedule tells the job scheduler whether the finished job should run again. The three
     * jobFinished overloads differ only in the service type they accept.
     */
    public static void jobFinished(SystemJobService systemJobService,
                            JobParameters jobParameters, boolean needsReschedule) {
        systemJobService.jobFinished(jobParameters, needsReschedule);
    }

    public static void startForeground(SystemForegroundService systemForegroundService,
                            int id, Notification notification, int foregroundServiceType) {
        // foregroundServiceType goes in as the third argument of Service.startForeground, the form
        // that also declares the kind of foreground work.
        systemForegroundService.startForeground(id, notification, foregroundServiceType);
    }

    public static void requestPermissions(AbstractDictActivity abstractDictActivity, String[] permissions,
                                          int requestCode) {
        // The outcome arrives later through the activity's permission-result callback with the
        // same requestCode.
        abstractDictActivity.requestPermissions(permissions, requestCode);
    }

    public static void jobFinished(JobInfoSchedulerService jobInfoSchedulerService,
                               JobParameters jobParameters, boolean needsReschedule) {
        jobInfoSchedulerService.jobFinished(jobParameters, needsReschedule);
    }

    public static void jobFinished(AppMeasurementJobService appMeasurementJobService,
                               JobParameters jobParameters, boolean needsReschedule) {
        appMeasurementJobService.jobFinished(jobParameters, needsReschedule);
    }

    public static void setKeyboardNavigationCluster(AppBarLayout appBarLayout, boolean isCluster) {
        appBarLayout.setKeyboardNavigationCluster(isCluster);
    }

    public static void setTouchscreenBlocksFocus(AppBarLayout appBarLayout, boolean touchscreenBlocksFocus) {
        appBarLayout.setTouchscreenBlocksFocus(touchscreenBlocksFocus);
    }
}
