/*
 * Implements every MeasurementApi method by calling the same method on the delegate given at
 * construction and returning its result unchanged. It adds no checks, threading rules or
 * timestamps of its own. Thread restrictions, timeouts and argument checks are whatever the
 * delegate applies.
 */
package app.analytics;

import android.os.Bundle;

import measurement.MeasurementApi;

import java.util.List;
import java.util.Map;

public final class ForwardingAppMeasurement extends AppMeasurementBase {
    /**
     * Set once, in the constructor. If null is passed there, every later call throws
     * NullPointerException.
     */
    public final MeasurementApi delegate;

    public ForwardingAppMeasurement(MeasurementApi delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String getActiveSecondaryName() {
        return this.delegate.getActiveSecondaryName();
    }

    @Override
    public final void forwardEvent(String packageName, String userProperty,
                                                           Bundle value) {
        delegate.forwardEvent(packageName, userProperty, value);
    }

    @Override
    public final String getDefaultName() {
        return this.delegate.getDefaultName();
    }

    @Override
    public final void applyBundle(Bundle defaultConditionalUserProperties) {
        delegate.applyBundle(defaultConditionalUserProperties);
    }

    @Override
    public final long generateId() {
        return this.delegate.generateId();
    }

    @Override
    public final String getActivePrimaryName() {
        return this.delegate.getActivePrimaryName();
    }

    @Override
    public final int getLimit(String paramString) {
        // Returns whatever limit the delegate reports. AppMeasurementImpl answers 25 for any
        // non-empty name.
        return this.delegate.getLimit(paramString);
    }

    @Override
    public final void recordEnd(String eventName) {
        this.delegate.recordEnd(eventName);
    }

    @Override
    public final String getCurrentName() {
        return this.delegate.getCurrentName();
    }

    @Override
    public final void recordStart(String eventName) {
        this.delegate.recordStart(eventName);
    }

    @Override
    public final List getConditionalUserProperties(String packageName, String criteria) {
        return this.delegate.getConditionalUserProperties(packageName, criteria);
    }

    @Override
    public final void sendEvent(String packageName, String eventName,
                                                   Bundle criteria) {
        this.delegate.sendEvent(packageName, eventName, criteria);
    }

    @Override
    public final java.util.Map getUserProperties(String packageName, String userProperty, boolean criteria) {
        // The boolean is passed on unchanged as the delegate's third argument.
        return this.delegate.getUserProperties(packageName, userProperty, criteria);
    }
}
