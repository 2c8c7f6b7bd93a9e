/*
 * Implements MeasurementApi on top of a MeasurementCore. Most calls go through the AnalyticsHelper
 * taken from that core at construction. Name lookups read the helper's cached name, or the active
 * entry held by the core's entry tracker. Timing calls are stamped with
 * SystemClock.elapsedRealtime, while bundle and event calls are stamped with
 * System.currentTimeMillis. The two property queries run a task on the core's scheduler and block
 * for up to 5000 ms. They refuse to run on the analytics worker thread or the main thread, and
 * they return an empty result in those cases and on timeout.
 */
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
    // The helper is fetched once and cached here. forwardEvent does not use this field and asks
    // the core for its helper on every call.
    this.analyticsHelper = measurement.getAnalyticsHelper();
  }

  @Override
  public final String getDefaultName() {
    return analyticsHelper.getCachedName();
  }

  @Override
  public final String getActiveSecondaryName() {
    // When no entry is active, activeEntry is null and the method returns null instead of a name.
    ActiveEntry g = analyticsHelper.core.getEntryTracker().activeEntry;
    return g != null ? g.secondaryName : null;
  }

  @Override
  public final void recordStart(String eventName) {
    TimingTracker tracker = measurement.getTimingTracker();
    // Calling getClass only forces a NullPointerException if the clock is null. The timestamp
    // itself comes from SystemClock.elapsedRealtime, which counts time since boot, including deep
    // sleep.
    measurement.clock.getClass();
    tracker.start(eventName, SystemClock.elapsedRealtime());
  }

  @Override
  public final long generateId() {
    return measurement.getIdSource().nextId();
  }

  @Override
  public final String getActivePrimaryName() {
    ActiveEntry g = analyticsHelper.core.getEntryTracker().activeEntry;
    return g != null ? g.primaryName : null;
  }

  @Override
  public final String getCurrentName() {
    // Returns the same cached name as getDefaultName.
    return analyticsHelper.getCachedName();
  }

  @Override
  public final void recordEnd(String eventName) {
    TimingTracker h = measurement.getTimingTracker();
    measurement.clock.getClass();
    h.end(eventName, SystemClock.elapsedRealtime());
  }

  @Override
  public final List getConditionalUserProperties(String packageName, String criteria) {
    AnalyticsHelper analytics = this.analyticsHelper;
    List result;
    // Calls from the scheduler's worker thread or from the main thread are refused with a logged
    // error and an empty list, because the query below blocks its caller.
    if (analytics.core.getScheduler().isOnWorkerThread()) {
      analytics.core.getLogger().errorChannel.log(
          "Cannot get conditional user properties from analytics worker thread");
      result = new ArrayList(0);
    } else {
      analytics.core.getClass();
      if (MainThreadCheck.isMainThread()) {
        analytics.core.getLogger().errorChannel.log(
            "Cannot get conditional user properties from main thread");
        result = new ArrayList(0);
      } else {
        AtomicReference conditionalUserProperties = new AtomicReference();
        // The task receives the same AtomicReference that is read after runBlocking returns. A
        // null value still in the reference is treated as a timeout of the 5000 ms limit.
        analytics.core.getScheduler().runBlocking(conditionalUserProperties, 5000L,
            "get conditional user properties",
            new ConditionalPropertiesTask(analytics, conditionalUserProperties, packageName, criteria));
        List listResult =
            (List) conditionalUserProperties.get();
        if (listResult == null) {
          analytics.core.getLogger().errorChannel.logWithValue(null,
              "Timed out waiting for get conditional user properties");
          result = new ArrayList();
        } else {
          result = PropertyLists.convert(listResult);
        }
      }
    }
    return result;
  }

  @Override
  public final Map getUserProperties(String packageName, String userProperty, boolean criteria) {
    AnalyticsHelper analytics = this.analyticsHelper;
    Map result;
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
            new UserPropertiesTask(analytics, userProperties, packageName, userProperty, criteria));
        List listResult =
            (List) userProperties.get();
        if (listResult == null) {
          // The logged value is the boolean passed in as criteria, labelled includeInternal in the
          // message.
          analytics.core.getLogger().errorChannel.logWithValue(criteria,
              "Timed out waiting for handle get user properties, includeInternal");
          result = Collections.emptyMap();
        } else {
          // Rebuilds the UserProperty list as a name-to-value map. Properties whose value is null
          // are left out. When two properties share a name, the later one replaces the earlier,
          // since ArrayMap.put overwrites.
          ArrayMap properties = new ArrayMap(listResult.size());
          for (UserProperty userProperty1 : (List<UserProperty>) listResult) {
            Object v =
                userProperty1.getValue();
            if (v != null) {
              properties.put(userProperty1.name, v);
            }
          }
          result = properties;
        }
      }
    }
    return result;
  }

  @Override
  public final int getLimit(String paramString) {
    CoreComponent analytics = this.analyticsHelper;
    analytics.getClass();
    Preconditions.checkNotEmpty(paramString);
    analytics.core.getClass();
    // checkNotEmpty rejects a null or empty name. Any other name gets the fixed limit 25.
    return 25;
  }

  @Override
  public final void applyBundle(Bundle defaultConditionalUserProperties) {
    AnalyticsHelper analytics = this.analyticsHelper;
    analytics.core.clock.getClass();
    // The bundle is stored together with the wall-clock time of this call.
    analytics.storeBundle(defaultConditionalUserProperties, System.currentTimeMillis());
  }

  @Override
  public final void sendEvent(String packageName, String eventName,
                                                         Bundle criteria) {
    AnalyticsHelper analytics = this.analyticsHelper;
    analytics.core.clock.getClass();
    // The event is dispatched with both boolean flags set to true and with the current wall-clock
    // time as its timestamp.
    analytics.dispatchEvent(packageName, eventName, criteria, true,
        true, System.currentTimeMillis());
  }

  @Override
  public final void forwardEvent(String packageName, String userProperty,
                                                         Bundle value) {
    // Unlike sendEvent, this passes no timestamp and hands the event to the helper's handleEvent
    // instead of dispatchEvent.
    this.measurement.getAnalyticsHelper().handleEvent(packageName, userProperty, value);
  }
}
