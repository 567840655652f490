package weldetro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * API stand-in: the patient's own screens (patient token). State keys, each keyed by patient id:
 * "appointments" (seeded by appointments.json), "personal", "debtor", "photos" (categories),
 * "files" and "treatmentProgress".
 */
final class PatientRoutes {
    private PatientRoutes() {}

    private static final String[] NAW_FIELDS = {"address", "houseNumber", "houseNumberSuffix", "city", "zipcode", "phoneNumber", "phoneNumber2", "smsNumber", "email"};
    private static final String[] NAW_REQUIRED = {"address", "houseNumber", "city"};
    private static final String[] DEBTOR_FIELDS = {"name", "address", "zipCode", "houseNumber", "houseNumberSuffix", "city", "phoneNumber", "email"};
    private static final String[] DEBTOR_REQUIRED = {"name", "address", "zipCode", "houseNumber", "city"};

    static void register(ApiStandIn s) {
        // the patient's appointments, soonest first; the app marks them with the user name
        s.route("GET", "/api/patient/appointments", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : list(s, "appointments", c.patient())) {
                list.add(e.getAsJsonObject().deepCopy());
            }
            list.sort((a, b) -> a.get("startDate").getAsString().compareTo(b.get("startDate").getAsString()));
            JsonArray appointments = new JsonArray();
            list.forEach(appointments::add);
            JsonObject answer = new JsonObject();
            answer.add("appointments", appointments);
            return answer;
        });

        // no data: 204, which the app shows as its empty view
        s.route("GET", "/api/patient/naw", c -> data(s, "personal", c.patient()));
        s.route("POST", "/api/patient/naw", c -> update(s, "personal", c, NAW_FIELDS, NAW_REQUIRED));
        s.route("GET", "/api/patient/debtor", c -> data(s, "debtor", c.patient()));
        s.route("POST", "/api/patient/debtor", c -> update(s, "debtor", c, DEBTOR_FIELDS, DEBTOR_REQUIRED));

        // categories with the urls of their photos (relative to the photo assets url)
        s.route("GET", "/api/patient/photos", c -> {
            JsonArray categories = new JsonArray();
            for (JsonElement e : list(s, "photos", c.patient())) {
                JsonObject category = new JsonObject();
                category.add("name", e.getAsJsonObject().get("name"));
                JsonArray photos = new JsonArray();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("photos")) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("url", "photos/" + id.getAsInt());
                    photos.add(photo);
                }
                category.add("photos", photos);
                categories.add(category);
            }
            return categories;
        });

        // a photo of the patient: a small PNG coloured after the photo id
        s.route("GET", "/api/weldetro/patient/photos/(\\d+)", c -> {
            int id = Integer.parseInt(c.group(1));
            for (JsonElement e : list(s, "photos", c.patient())) {
                for (JsonElement photo : e.getAsJsonObject().getAsJsonArray("photos")) {
                    if (photo.getAsInt() == id) {
                        return ApiStandIn.png(id * 70 % 256, 120, 255 - id * 70 % 256);
                    }
                }
            }
            throw new ApiStandIn.HttpError(404, "Foto niet gevonden");
        });

        // the practices' server sends this text encoded twice: its UTF-8 bytes as Latin-1 characters
        s.route("GET", "/api/patient/treatmentprogress", c -> {
            JsonArray entries = new JsonArray();
            for (JsonElement e : list(s, "treatmentProgress", c.patient())) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                entry.addProperty("information", new String(entry.get("information").getAsString().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
                entries.add(entry);
            }
            return entries;
        });

        // the files with their download urls (relative to the API base url)
        s.route("GET", "/api/patient/files", c -> {
            JsonArray files = new JsonArray();
            for (JsonElement e : list(s, "files", c.patient())) {
                JsonObject file = new JsonObject();
                file.add("name", e.getAsJsonObject().get("name"));
                file.addProperty("url", "patient/files/" + e.getAsJsonObject().get("id").getAsInt() + "/" + e.getAsJsonObject().get("name").getAsString());
                files.add(file);
            }
            return files;
        });

        s.route("GET", "/api/patient/files/(\\d+)/[^/]+", c -> {
            for (JsonElement e : list(s, "files", c.patient())) {
                if (e.getAsJsonObject().get("id").getAsInt() == Integer.parseInt(c.group(1))) {
                    return e.getAsJsonObject().get("content").getAsString().getBytes(StandardCharsets.UTF_8);
                }
            }
            throw new ApiStandIn.HttpError(404, "Bestand niet gevonden");
        });
    }

    private static JsonArray list(ApiStandIn s, String key, JsonObject patient) {
        return ApiStandIn.arr(ApiStandIn.obj(s.state, key), patient.get("patientId").getAsString());
    }

    private static JsonObject data(ApiStandIn s, String key, JsonObject patient) {
        JsonElement data = ApiStandIn.obj(s.state, key).get(patient.get("patientId").getAsString());
        return data instanceof JsonObject ? data.getAsJsonObject() : null;
    }

    /**
     * Stores the sent fields; a required field left empty refuses the whole update.
     */
    private static JsonObject update(ApiStandIn s, String key, ApiStandIn.Call c, String[] fields, String[] required) {
        JsonObject patient = c.patient();
        JsonObject sent = c.json();
        JsonObject answer = new JsonObject();
        for (String field : required) {
            if (!sent.has(field) || sent.get(field).isJsonNull() || sent.get(field).getAsString().trim().isEmpty()) {
                answer.addProperty("success", false);
                answer.addProperty("message", "Veld '" + field + "' is verplicht");
                return answer;
            }
        }
        JsonObject data = ApiStandIn.obj(ApiStandIn.obj(s.state, key), patient.get("patientId").getAsString());
        for (String field : fields) {
            if (sent.has(field)) {
                data.add(field, sent.get(field));
            }
        }
        answer.addProperty("success", true);
        return answer;
    }
}
