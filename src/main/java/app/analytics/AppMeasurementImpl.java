package app.analytics;

import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

import measurement.ActiveEntry;
import measurement.AnalyticsHelper;
import measurement.ConditionalPropertiesTask;
import measurement.CoreComponent;
import measurement.MeasurementCore;
import measurement.PropertyLists;
import measurement.TimingTracker;
import measurement.UserPropertiesTask;
import measurement.UserProperty;

import threading.MainThreadCheck;

public final class AppMeasurementImpl extends AppMeasurementBase {

  public final MeasurementCore measurement;

  public final AnalyticsHelper analyticsHelper;

  public AppMeasurementImpl(MeasurementCore measurement) {
    Preconditions.checkNotNull(measurement);
    this.measurement = measurement;
    this.analyticsHelper = measurement.getAnalyticsHelper();
  }

  @Override
  public final String getDefaultName() {
    return analyticsHelper.getCachedName();
  }

  @Override
  public final String getActiveSecondaryName() {
    ActiveEntry activeEntry = analyticsHelper.core.getEntryTracker().activeEntry;
    return activeEntry != null ? activeEntry.secondaryName : null;
  }

  @Override
  public final void recordStart(String eventName) {
    TimingTracker tracker = measurement.getTimingTracker();
    measurement.clock.getClass();
    // Durations use elapsedRealtime, which keeps counting in deep sleep, so start and end are
    // comparable across sleep.
    tracker.start(eventName, SystemClock.elapsedRealtime());
  }

  @Override
  public final long generateId() {
    return measurement.getIdSource().nextId();
  }

  @Override
  public final String getActivePrimaryName() {
    ActiveEntry activeEntry = analyticsHelper.core.getEntryTracker().activeEntry;
    return activeEntry != null ? activeEntry.primaryName : null;
  }

  @Override
  public final String getCurrentName() {
    return analyticsHelper.getCachedName();
  }

  @Override
  public final void recordEnd(String eventName) {
    TimingTracker tracker = measurement.getTimingTracker();
    measurement.clock.getClass();
    tracker.end(eventName, SystemClock.elapsedRealtime());
  }

  @Override
  public final List getConditionalUserProperties(String packageName, String prefix) {
    AnalyticsHelper analytics = this.analyticsHelper;
    List result;
    // A blocking wait on the worker thread would wait on itself, so the call returns an empty list
    // instead.
    if (analytics.core.getScheduler().isOnWorkerThread()) {
      analytics.core.getLogger().errorChannel.log(
          "Cannot get conditional user properties from analytics worker thread");
      result = new ArrayList(0);
    } else {
      analytics.core.getClass();
      // The main thread must not block for up to five seconds, so it gets an empty list too.
      if (MainThreadCheck.isMainThread()) {
        analytics.core.getLogger().errorChannel.log(
            "Cannot get conditional user properties from main thread");
        result = new ArrayList(0);
      } else {
        AtomicReference conditionalUserProperties = new AtomicReference();
        // Waits at most 5000 ms; the task fills the reference, and a null afterwards is treated as
        // a timeout.
        analytics.core.getScheduler().runBlocking(conditionalUserProperties, 5000L,
            "get conditional user properties",
            new ConditionalPropertiesTask(analytics, conditionalUserProperties, packageName, prefix));
        List listResult =
            (List) conditionalUserProperties.get();
        if (listResult == null) {
          analytics.core.getLogger().errorChannel.logWithValue(null,
              "Timed out waiting for get conditional user properties");
          // A timeout yields an empty list, the same shape as the refused-thread cases.
          result = new ArrayList();
        } else {
          result = PropertyLists.convert(listResult);
        }
      }
    }
    return result;
  }

  @Override
  public final Map getUserProperties(String packageName, String prefix, boolean includeInternal) {
    AnalyticsHelper analytics = this.analyticsHelper;
    Map result;
    // The same thread rules as for conditional properties apply: worker and main thread both get
    // an empty map.
    if (analytics.core.getScheduler().isOnWorkerThread()) {
      analytics.core.getLogger().errorChannel.log(
          "Cannot get user properties from analytics worker thread");
      result = Collections.emptyMap();
    } else {
      analytics.core.getClass();
      if (MainThreadCheck.isMainThread()) {
        analytics.core.getLogger().errorChannel.log(
            "Cannot get user properties from main thread");
        result = Collections.emptyMap();
      } else {
        AtomicReference userProperties = new AtomicReference();
        analytics.core.getScheduler().runBlocking(userProperties, 5000L,
            "get user properties",
            new UserPropertiesTask(analytics, userProperties, packageName, prefix, includeInternal));
        List listResult =
            (List) userProperties.get();
        if (listResult == null) {
          analytics.core.getLogger().errorChannel.logWithValue(includeInternal,
              "Timed out waiting for handle get user properties, includeInternal");
          result = Collections.emptyMap();
        } else {
          // Sized to the list length; properties whose value is null are dropped, so the map may
          // hold fewer entries.
          ArrayMap properties = new ArrayMap(listResult.size());
          for (UserProperty property : (List<UserProperty>) listResult) {
            Object value =
                property.getValue();
            if (value != null) {
              properties.put(property.name, value);
            }
          }
          result = properties;
        }
      }
    }
    return result;
  }

  @Override
  public final int getLimit(String name) {
    CoreComponent analytics = this.analyticsHelper;
    analytics.getClass();
    Preconditions.checkNotEmpty(name);
    analytics.core.getClass();
    // The limit is a fixed 25 whatever the name, once the name has passed the non-empty check.
    return 25;
  }

  @Override
  public final void applyBundle(Bundle property) {
    AnalyticsHelper analytics = this.analyticsHelper;
    analytics.core.clock.getClass();
    // Bundles and events are stamped with wall-clock time, unlike the elapsed-time timing calls.
    analytics.storeBundle(property, System.currentTimeMillis());
  }

  @Override
  public final void sendEvent(String packageName, String eventName,
                                                         Bundle params) {
    AnalyticsHelper analytics = this.analyticsHelper;
    analytics.core.clock.getClass();
    // Both flags are passed as true for every event sent this way.
    analytics.dispatchEvent(packageName, eventName, params, true,
        true, System.currentTimeMillis());
  }

  @Override
  public final void forwardEvent(String name, String clearEventName,
                                                         Bundle clearEventParams) {
    this.measurement.getAnalyticsHelper().handleEvent(name, clearEventName, clearEventParams);
  }
}
