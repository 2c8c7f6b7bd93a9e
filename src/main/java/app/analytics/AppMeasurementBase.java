/*
 * Abstract MeasurementApi base with no members of its own; both measurement implementations extend
 * it.
 */
package app.analytics;

import measurement.MeasurementApi;

public abstract class AppMeasurementBase implements MeasurementApi {

}
