package com.ralvirex.premiumapp3.ui.controls;

import com.bugsee.library.BugseeInternal;
import com.facebook.appevents.AnalyticsUserIDStore;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.aam.MetadataIndexer;
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2;
import com.facebook.appevents.iap.InAppPurchaseAutoLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.appevents.suggestedevents.SuggestedEventsManager;
import com.facebook.internal.instrument.anrreport.ANRDetector;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

/**
 * Runs one static call chosen by caseId. It holds no target object, so a single instance can be
 * posted repeatedly. Case 0 calls into this app, and the rest call into third-party libraries.
 */
public final class SdkInitializer implements Runnable {
    public final int caseId;

    public SdkInitializer(int i) {
        this.caseId = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Ids from 19 up and any negative id all reach the final branch. Adding case 19 would take
        // that id away from the default, so every creator passing 19 must move with it.
        switch (this.caseId) {
            case 0:
                HighlightView.runPendingTask();
                return;
            case 1:
                BugseeInternal.t();
                return;
            case 2:
                com.bugsee.library.g_2.i();
                return;
            case 3:
                AnalyticsUserIDStore.b();
                return;
            case 4:
                AppEventQueue.a();
                return;
            case 5:
                AppEventQueue.b();
                return;
            case 6:
                AppEventsLoggerImpl.Companion.a();
                return;
            case 7:
                UserDataStore.c();
                return;
            case 8:
                MetadataIndexer.a();
                return;
            case 9:
                InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2.a();
                return;
            case 10:
                InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2.b();
                return;
            case 11:
                InAppPurchaseAutoLogger.a();
                return;
            case 12:
                InAppPurchaseAutoLogger.b();
                return;
            case 13:
                ActivityLifecycleTracker.c();
                return;
            case 14:
                ModelManager.c();
                return;
            case 15:
                ModelManager.a();
                return;
            case 16:
                ModelManager.b();
                return;
            case 17:
                SuggestedEventsManager.a();
                return;
            case 18:
                ANRDetector.a();
                return;
            default:
                AlarmManagerSchedulerBroadcastReceiver.a();
                return;
        }
    }
}
