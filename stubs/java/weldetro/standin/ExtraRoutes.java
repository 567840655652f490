package weldetro.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** API stand-in: the health questionnaire form of a practice for a patient, and the answers posted to it. */
final class ExtraRoutes {
    private ExtraRoutes() {}

    private static final String FORM = "/api/anamnese/(\\d+)/(\\d+)";

    static void register(ApiStandIn s) {
        // The health questionnaire web page of a practice for one of its patients. Questions come
        // from state.anamnese[practiceId], earlier answers from state.anamneseAnswers[patientId].
        s.route("GET", FORM, c -> page(c, questions(s, c), ApiStandIn.obj(ApiStandIn.obj(s.state, "anamneseAnswers"), c.group(2)), null));
        // The posted form: every answered question is stored for the patient.
        s.route("POST", FORM, c -> {
            Iterable<JsonElement> questions = questions(s, c);
            JsonObject answers = ApiStandIn.obj(ApiStandIn.obj(s.state, "anamneseAnswers"), c.group(2));
            for (JsonElement q : questions) {
                String name = q.getAsJsonObject().get("name").getAsString();
                String value = c.form(name);
                if (value != null) {
                    answers.addProperty(name, value);
                }
            }
            return page(c, questions, answers, "Bedankt, je antwoorden zijn opgeslagen.");
        });
    }

    /** The practice's questions, after checking that the patient belongs to that practice. */
    private static Iterable<JsonElement> questions(ApiStandIn s, ApiStandIn.Call c) {
        boolean known = false;
        for (JsonElement p : ApiStandIn.arr(s.state, "patients")) {
            JsonObject patient = p.getAsJsonObject();
            known |= patient.get("patientId").getAsString().equals(c.group(2))
                    && patient.get("practiceId").getAsString().equals(c.group(1));
        }
        JsonElement questions = ApiStandIn.obj(s.state, "anamnese").get(c.group(1));
        if (!known || questions == null) {
            throw new ApiStandIn.HttpError(404, "Geen vragenlijst gevonden");
        }
        return questions.getAsJsonArray();
    }

    private static String page(ApiStandIn.Call c, Iterable<JsonElement> questions, JsonObject answers, String message) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Gezondheidsvragenlijst</title></head><body>");
        if (message != null) {
            html.append("<p id=\"message\">").append(message).append("</p>");
        }
        html.append("<form method=\"post\" action=\"").append(c.path()).append("\">");
        for (JsonElement q : questions) {
            JsonObject question = q.getAsJsonObject();
            String name = question.get("name").getAsString();
            JsonElement answer = answers.get(name);
            html.append("<p><label>").append(escape(question.get("label").getAsString()))
                    .append("<br><textarea name=\"").append(escape(name)).append("\">")
                    .append(answer == null ? "" : escape(answer.getAsString()))
                    .append("</textarea></label></p>");
        }
        return html.append("<button type=\"submit\">Opslaan</button></form></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
