package weldetro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * API stand-in: changing and making appointments (patient token). State keys: "appointments"
 * (by patient id), "appointmentKinds" and "freeTimes" (by practice id). Slots are the practice's
 * free times cut into pieces of the appointment's length, within the requested and allowed days
 * and dayparts, in the future and not taken by an appointment with the same practitioner.
 */
final class AppointmentRoutes {
    private AppointmentRoutes() {}

    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private static final String[] DAYPARTS = {"morning", "afternoon", "evening"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(ApiStandIn s) {
        // the patient's appointments that have not started yet, soonest first
        s.route("GET", "/api/patient/appointments/changeable", c -> {
            JsonObject patient = c.patient();
            JsonArray result = new JsonArray();
            synchronized (s.state) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : patientAppointments(s, patient)) {
                    if (start(e.getAsJsonObject()).isAfter(LocalDateTime.now())) {
                        list.add(e.getAsJsonObject().deepCopy());
                    }
                }
                list.sort((a, b) -> start(a).compareTo(start(b)));
                list.forEach(result::add);
            }
            // none: no list at all, which the app shows as its empty view
            return result.size() == 0 ? new JsonObject() : answer("appointments", result);
        });

        s.route("GET", "/api/patient/appointments/(\\d+)/allowedtimes", c -> {
            JsonObject patient = c.patient();
            synchronized (s.state) {
                return allowedTimes(kind(s, patient, changeable(s, patient, c.group(1)).get("kindId").getAsString()));
            }
        });

        s.route("POST", "/api/patient/appointments/(\\d+)/slots", c -> {
            JsonObject patient = c.patient();
            synchronized (s.state) {
                JsonObject appointment = changeable(s, patient, c.group(1));
                return answer("slots", slots(s, patient, kind(s, patient, appointment.get("kindId").getAsString()), minutes(appointment), c, appointment));
            }
        });

        // moves the appointment to the slot, which must still be free
        s.route("POST", "/api/patient/appointments/(\\d+)/save", c -> {
            JsonObject patient = c.patient();
            JsonObject slot = c.json();
            synchronized (s.state) {
                JsonObject appointment = changeable(s, patient, c.group(1));
                requireFree(s, patient, kind(s, patient, appointment.get("kindId").getAsString()), minutes(appointment), slot, appointment);
                place(appointment, slot, minutes(appointment));
            }
            return answer("success", null);
        });

        // the kinds of appointment the patient's practice lets patients make themselves
        s.route("GET", "/api/patient/appointmentkinds", c -> {
            JsonObject patient = c.patient();
            JsonArray result = new JsonArray();
            synchronized (s.state) {
                for (JsonElement e : ApiStandIn.arr(ApiStandIn.obj(s.state, "appointmentKinds"), practiceId(patient))) {
                    JsonObject kind = new JsonObject();
                    kind.add("id", e.getAsJsonObject().get("id"));
                    kind.add("description", e.getAsJsonObject().get("description"));
                    result.add(kind);
                }
            }
            return answer("appointments", result);
        });

        s.route("GET", "/api/patient/appointmentkinds/(\\d+)/allowedtimes", c -> {
            JsonObject patient = c.patient();
            synchronized (s.state) {
                return allowedTimes(kind(s, patient, c.group(1)));
            }
        });

        s.route("POST", "/api/patient/appointmentkinds/(\\d+)/slots", c -> {
            JsonObject patient = c.patient();
            synchronized (s.state) {
                JsonObject kind = kind(s, patient, c.group(1));
                return answer("slots", slots(s, patient, kind, kind.get("length").getAsInt(), c, null));
            }
        });

        // makes an appointment of the kind at the slot, which must still be free
        s.route("POST", "/api/patient/appointmentkinds/(\\d+)/save", c -> {
            JsonObject patient = c.patient();
            JsonObject slot = c.json();
            synchronized (s.state) {
                JsonObject kind = kind(s, patient, c.group(1));
                int length = kind.get("length").getAsInt();
                requireFree(s, patient, kind, length, slot, null);

                int maxId = 0;
                for (java.util.Map.Entry<String, JsonElement> list : ApiStandIn.obj(s.state, "appointments").entrySet()) {
                    for (JsonElement e : list.getValue().getAsJsonArray()) {
                        maxId = Math.max(maxId, e.getAsJsonObject().get("id").getAsInt());
                    }
                }
                JsonObject appointment = new JsonObject();
                appointment.addProperty("id", maxId + 1);
                appointment.add("kindId", kind.get("id"));
                appointment.add("description", kind.get("description"));
                place(appointment, slot, length);
                patientAppointments(s, patient).add(appointment);
            }
            return answer("success", null);
        });
    }

    private static JsonObject answer(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        if (value == null) {
            o.addProperty(key, true);
        } else {
            o.add(key, value);
        }
        return o;
    }

    private static String practiceId(JsonObject patient) {
        return patient.get("practiceId").getAsString();
    }

    private static JsonArray patientAppointments(ApiStandIn s, JsonObject patient) {
        return ApiStandIn.arr(ApiStandIn.obj(s.state, "appointments"), patient.get("patientId").getAsString());
    }

    private static LocalDateTime start(JsonObject appointment) {
        return LocalDateTime.parse(appointment.get("startDate").getAsString());
    }

    private static int minutes(JsonObject appointment) {
        return (int) Duration.between(start(appointment), LocalDateTime.parse(appointment.get("endDate").getAsString())).toMinutes();
    }

    /**
     * One of the patient's own appointments that has not started yet, else 404.
     */
    private static JsonObject changeable(ApiStandIn s, JsonObject patient, String id) {
        for (JsonElement e : patientAppointments(s, patient)) {
            JsonObject appointment = e.getAsJsonObject();
            if (appointment.get("id").getAsString().equals(id) && start(appointment).isAfter(LocalDateTime.now())) {
                return appointment;
            }
        }
        throw new ApiStandIn.HttpError(404, "appointment not found");
    }

    private static JsonObject kind(ApiStandIn s, JsonObject patient, String id) {
        for (JsonElement e : ApiStandIn.arr(ApiStandIn.obj(s.state, "appointmentKinds"), practiceId(patient))) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiStandIn.HttpError(404, "appointment kind not found");
    }

    private static JsonObject allowedTimes(JsonObject kind) {
        JsonObject allowed = new JsonObject();
        for (String flag : DAYS) {
            allowed.addProperty(allowName(flag), allows(kind, flag));
        }
        for (String flag : DAYPARTS) {
            allowed.addProperty(allowName(flag), allows(kind, flag));
        }
        return answer("allowedTimePreferences", allowed);
    }

    private static String allowName(String flag) {
        return "allow" + Character.toUpperCase(flag.charAt(0)) + flag.substring(1);
    }

    private static boolean allows(JsonObject kind, String flag) {
        JsonElement value = kind.get(allowName(flag));
        return value != null && value.getAsBoolean();
    }

    /**
     * The free slots of the given length; with a request, only on its ticked days and dayparts.
     * The appointment being moved does not block its own time.
     */
    private static JsonArray slots(ApiStandIn s, JsonObject patient, JsonObject kind, int length, ApiStandIn.Call request, JsonObject moving) {
        JsonArray result = new JsonArray();
        List<JsonObject> free = new ArrayList<>();
        ApiStandIn.arr(ApiStandIn.obj(s.state, "freeTimes"), practiceId(patient)).forEach(e -> free.add(e.getAsJsonObject()));
        free.sort((a, b) -> a.get("start").getAsString().compareTo(b.get("start").getAsString()));

        for (JsonObject block : free) {
            String practitioner = block.get("practitioner").getAsString();
            LocalDateTime end = LocalDateTime.parse(block.get("end").getAsString());
            for (LocalDateTime t = LocalDateTime.parse(block.get("start").getAsString()); !t.plusMinutes(length).isAfter(end); t = t.plusMinutes(length)) {
                String day = DAYS[t.getDayOfWeek().getValue() - 1];
                String daypart = t.getHour() < 12 ? "morning" : t.getHour() < 17 ? "afternoon" : "evening";
                boolean wanted = request == null || ("true".equals(request.form(day)) && "true".equals(request.form(daypart)));
                if (wanted && allows(kind, day) && allows(kind, daypart) && t.isAfter(LocalDateTime.now())
                        && !taken(s, practitioner, t, t.plusMinutes(length), moving)) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("date", t.format(DATE));
                    slot.addProperty("appointmentLength", length);
                    slot.addProperty("practitioner", practitioner);
                    result.add(slot);
                }
            }
        }
        return result;
    }

    private static boolean taken(ApiStandIn s, String practitioner, LocalDateTime from, LocalDateTime to, JsonObject moving) {
        for (java.util.Map.Entry<String, JsonElement> list : ApiStandIn.obj(s.state, "appointments").entrySet()) {
            for (JsonElement e : list.getValue().getAsJsonArray()) {
                JsonObject appointment = e.getAsJsonObject();
                if (appointment != moving && appointment.has("practitioner") && practitioner.equals(appointment.get("practitioner").getAsString())
                        && start(appointment).isBefore(to) && LocalDateTime.parse(appointment.get("endDate").getAsString()).isAfter(from)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The saved slot must be one of the free slots for any day and daypart, else 409.
     */
    private static void requireFree(ApiStandIn s, JsonObject patient, JsonObject kind, int length, JsonObject slot, JsonObject moving) {
        for (JsonElement e : slots(s, patient, kind, length, null, moving)) {
            JsonObject free = e.getAsJsonObject();
            if (LocalDateTime.parse(free.get("date").getAsString()).equals(LocalDateTime.parse(slot.get("date").getAsString()))
                    && free.get("practitioner").getAsString().equals(slot.get("practitioner").getAsString())) {
                return;
            }
        }
        throw new ApiStandIn.HttpError(409, "slot not free");
    }

    private static void place(JsonObject appointment, JsonObject slot, int length) {
        LocalDateTime start = LocalDateTime.parse(slot.get("date").getAsString());
        appointment.addProperty("startDate", start.format(DATE));
        appointment.addProperty("endDate", start.plusMinutes(length).format(DATE));
        appointment.add("practitioner", slot.get("practitioner"));
    }
}
