package weldetro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/** API stand-in: practices, authentication, patient id, online code, notifications, check-in. */
final class CoreRoutes {
    private CoreRoutes() {}

    /** Practices farther from the given location than this are left out of the list. */
    static final double RADIUS_KM = 100;
    /** Check-in earlier than this before the start: report at the desk. */
    static final int EARLY_MINUTES = 30;
    /** Check-in later than this after the start: too late. */
    static final int LATE_MINUTES = 15;

    static void register(ApiStandIn s) {
        // API key; with latitude and longitude: the practices within RADIUS_KM, nearest first;
        // without: every practice, sorted by name. Hidden (test) practices are never listed.
        s.route("GET", "/api/practices", c -> {
            c.requireApiKey();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement p : ApiStandIn.arr(s.state, "practices"))
                if (!bool(p.getAsJsonObject(), "hidden"))
                    list.add(p.getAsJsonObject());
            String lat = c.query("latitude"), lon = c.query("longitude");
            if (lat != null && lon != null && !lat.isEmpty() && !lon.isEmpty()) {
                double la, lo;
                try {
                    la = Double.parseDouble(lat);
                    lo = Double.parseDouble(lon);
                } catch (NumberFormatException e) {
                    throw new ApiStandIn.HttpError(400, "Ongeldige locatie");
                }
                list.removeIf(p -> distanceKm(p, la, lo) > RADIUS_KM);
                list.sort(Comparator.comparingDouble(p -> distanceKm(p, la, lo)));
            } else {
                list.sort(Comparator.comparing(p -> p.get("name").getAsString().toLowerCase()));
            }
            JsonArray out = new JsonArray();
            list.forEach(p -> out.add(praktijkData(p)));
            JsonObject r = success();
            r.add("praktijken", out);
            return r;
        });

        // practice token; the practice with its modules
        s.route("GET", "/api/practice", c -> {
            JsonObject r = success();
            r.add("data", praktijkData(c.practice()));
            return r;
        });

        // practice token; the beacon, absent when the practice has none
        s.route("GET", "/api/practice/beacon", c -> {
            JsonObject r = success();
            JsonElement beacon = c.practice().get("beacon");
            if (beacon != null)
                r.add("beaconData", beacon.deepCopy());
            return r;
        });

        // practice token; online code, zip code and birth date of one of its patients: a fresh
        // patient token
        s.route("POST", "/api/patient/authenticate", c -> {
            JsonObject patient = findPatient(s, c.practice(), c.form("onlineCode"), c.form("zipCode"), c.form("dateOfBirth"));
            String token = "patient-" + UUID.randomUUID();
            patient.addProperty("token", token);
            JsonObject r = success();
            r.addProperty("accessToken", token);
            return r;
        });

        // patient token
        s.route("GET", "/api/patient/id", c -> {
            JsonObject r = success();
            r.addProperty("patientId", c.patient().get("patientId").getAsString());
            return r;
        });

        // practice token; birth date and zip code must match one of its patients
        s.route("POST", "/api/patient/onlinecode", c -> {
            JsonObject patient = findPatient(s, c.practice(), null, c.form("zipCode"), c.form("dateOfBirth"));
            patient.addProperty("onlineCodeRequests", patient.has("onlineCodeRequests") ? patient.get("onlineCodeRequests").getAsInt() + 1 : 1);
            return success();
        });

        // patient token; {"token": FCM token, "enabled": bool}, stored with the patient
        s.route("POST", "/api/patient/notifications", c -> {
            JsonObject patient = c.patient();
            JsonObject body = c.json();
            boolean enabled = bool(body, "enabled");
            String fcmToken = body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : "";
            if (enabled && fcmToken.isEmpty())
                throw new ApiStandIn.HttpError(400, "Geen apparaattoken");
            patient.addProperty("notifications", enabled);
            patient.addProperty("fcmToken", fcmToken);
            return success();
        });

        // patient token; status code from the patient's appointments of today:
        // 1 checked in, 2 already checked in, 3 report at the desk (too early), 4 too late,
        // 5 several appointments today (all checked in), 9 none today
        s.route("POST", "/api/patient/checkin", c -> {
            JsonObject patient = c.patient();
            LocalDateTime now = LocalDateTime.now();
            List<JsonObject> today = new ArrayList<>();
            JsonElement all = ApiStandIn.obj(s.state, "appointments").get(patient.get("patientId").getAsString());
            if (all != null && all.isJsonArray())
                for (JsonElement a : all.getAsJsonArray())
                    if (start(a.getAsJsonObject()).toLocalDate().equals(now.toLocalDate()))
                        today.add(a.getAsJsonObject());
            int status;
            if (today.isEmpty()) {
                status = 9;
            } else if (today.stream().anyMatch(a -> bool(a, "checkedIn"))) {
                status = 2;
            } else if (today.size() > 1) {
                today.forEach(a -> a.addProperty("checkedIn", true));
                status = 5;
            } else if (now.isBefore(start(today.get(0)).minusMinutes(EARLY_MINUTES))) {
                status = 3;
            } else if (now.isAfter(start(today.get(0)).plusMinutes(LATE_MINUTES))) {
                status = 4;
            } else {
                today.get(0).addProperty("checkedIn", true);
                status = 1;
            }
            JsonObject r = success();
            r.addProperty("statusCode", status);
            return r;
        });
    }

    /** The patient of the practice with these data (online code null: not checked), else 404. */
    private static JsonObject findPatient(ApiStandIn s, JsonObject practice, String onlineCode, String zipCode, String dateOfBirth) {
        LocalDate birthDate = parseBirthDate(dateOfBirth);
        for (JsonElement e : ApiStandIn.arr(s.state, "patients")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("practiceId").getAsInt() == practice.get("id").getAsInt()
                    && (onlineCode == null || p.get("onlineCode").getAsString().equalsIgnoreCase(onlineCode.trim()))
                    && normalizeZip(p.get("zipCode").getAsString()).equals(normalizeZip(zipCode))
                    && LocalDate.parse(p.get("dateOfBirth").getAsString()).equals(birthDate))
                return p;
        }
        throw new ApiStandIn.HttpError(404, "Geen patiënt gevonden met deze gegevens");
    }

    /** A birth date as yyyy-MM-dd or as typed in the app (dd-MM-yyyy). */
    private static LocalDate parseBirthDate(String value) {
        try {
            return value.matches("\\d{2}-\\d{2}-\\d{4}")
                    ? LocalDate.parse(value, DateTimeFormatter.ofPattern("dd-MM-yyyy"))
                    : LocalDate.parse(value);
        } catch (RuntimeException e) {
            throw new ApiStandIn.HttpError(400, "Ongeldige geboortedatum");
        }
    }

    private static String normalizeZip(String zip) {
        return zip == null ? "" : zip.replace(" ", "").toUpperCase();
    }

    /** A practice as PraktijkData: modules as [{"id": n}], no location or beacon. */
    private static JsonObject praktijkData(JsonObject practice) {
        JsonObject p = practice.deepCopy();
        for (String key : new String[]{"beacon", "latitude", "longitude", "hidden"})
            p.remove(key);
        JsonArray modules = new JsonArray();
        for (JsonElement id : ApiStandIn.arr(practice, "modules")) {
            JsonObject module = new JsonObject();
            module.addProperty("id", id.getAsInt());
            modules.add(module);
        }
        p.add("modules", modules);
        return p;
    }

    private static JsonObject success() {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        return r;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static LocalDateTime start(JsonObject appointment) {
        return LocalDateTime.parse(appointment.get("startDate").getAsString().substring(0, 19));
    }

    /** Great-circle distance (haversine); practices without a location count as far away. */
    private static double distanceKm(JsonObject practice, double lat, double lon) {
        if (!practice.has("latitude") || !practice.has("longitude"))
            return Double.MAX_VALUE;
        double la = Math.toRadians(practice.get("latitude").getAsDouble()), lo = Math.toRadians(practice.get("longitude").getAsDouble());
        double dLat = la - Math.toRadians(lat), dLon = lo - Math.toRadians(lon);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
