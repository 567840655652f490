/*
 * Read-only set of ten flags, seven for days and three for dayparts. No constructor or setter
 * assigns them, so they are filled only when the object is deserialized. Any flag not set keeps
 * Java's default of false, and each getter returns its flag unchanged.
 */
package weldetro.netpoint.weldetro.api.Data.Patient;

/**
 * The days and dayparts the practice allows for an appointment; the preference page starts with
 * these ticked.
 */
public class AppointmentTimePreference {
    private boolean allowMonday;
    private boolean allowTuesday;
    private boolean allowWednesday;
    private boolean allowThursday;
    private boolean allowFriday;
    private boolean allowSaturday;
    private boolean allowSunday;
    /**
     * The daypart flags are independent of the day flags; for example, allowMonday can be true
     * while allowEvening is false.
     */
    private boolean allowMorning;
    private boolean allowAfternoon;
    private boolean allowEvening;

    public boolean isAllowMonday() {
        return allowMonday;
    }

    public boolean isAllowTuesday() {
        return allowTuesday;
    }

    public boolean isAllowWednesday() {
        return allowWednesday;
    }

    public boolean isAllowThursday() {
        return allowThursday;
    }

    public boolean isAllowFriday() {
        return allowFriday;
    }

    public boolean isAllowSaturday() {
        return allowSaturday;
    }

    public boolean isAllowSunday() {
        return allowSunday;
    }

    public boolean isAllowMorning() {
        return allowMorning;
    }

    public boolean isAllowAfternoon() {
        return allowAfternoon;
    }

    public boolean isAllowEvening() {
        return allowEvening;
    }
}
