package measurement;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served): a part of the core. */
public class CoreComponent {
    public final MeasurementCore core;

    public CoreComponent(MeasurementCore core) {
        this.core = core;
    }
}
