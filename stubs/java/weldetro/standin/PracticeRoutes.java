package weldetro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * API stand-in: news, practice information and vision of the practice whose token is the bearer
 * (state keys "news", "generalInfo", "vision", each keyed by practice id).
 */
final class PracticeRoutes {
    private PracticeRoutes() {}

    static void register(ApiStandIn s) {
        // the practice's news, newest first, each with the URL of its image
        s.route("GET", "/api/practice/news", c -> {
            String practiceId = c.practice().get("id").getAsString();
            List<JsonObject> items = new ArrayList<>();
            synchronized (s.state) {
                for (JsonElement e : ApiStandIn.arr(ApiStandIn.obj(s.state, "news"), practiceId)) {
                    items.add(e.getAsJsonObject().deepCopy());
                }
            }
            items.sort(Comparator.comparing((JsonObject o) -> LocalDateTime.parse(o.get("date").getAsString())).reversed());

            JsonArray data = new JsonArray();
            for (JsonObject item : items) {
                item.addProperty("imageUrl", s.url() + "/api/practice/news/" + item.get("id").getAsString() + "/image");
                data.add(item);
            }
            return wrap(data);
        });

        // the image of one of the practice's news items, a small PNG coloured after the item id
        s.route("GET", "/api/practice/news/(\\d+)/image", c -> {
            String practiceId = c.practice().get("id").getAsString();
            int newsId = Integer.parseInt(c.group(1));
            synchronized (s.state) {
                for (JsonElement e : ApiStandIn.arr(ApiStandIn.obj(s.state, "news"), practiceId)) {
                    if (e.getAsJsonObject().get("id").getAsInt() == newsId) {
                        return ApiStandIn.png(newsId * 40 % 256, 160, 255 - newsId * 40 % 256);
                    }
                }
            }
            throw new ApiStandIn.HttpError(404, "news item not found");
        });

        // address and contact details from the state, location from the practice itself
        s.route("GET", "/api/practice/generalinfo", c -> {
            JsonObject practice = c.practice();
            JsonObject info;
            synchronized (s.state) {
                info = ApiStandIn.obj(ApiStandIn.obj(s.state, "generalInfo"), practice.get("id").getAsString()).deepCopy();
            }
            info.add("latitude", practice.get("latitude"));
            info.add("longitude", practice.get("longitude"));
            return wrap(info);
        });

        // vision and approach texts and the video URL; no entry gives null data
        s.route("GET", "/api/practice/vision", c -> {
            String practiceId = c.practice().get("id").getAsString();
            synchronized (s.state) {
                JsonObject visions = ApiStandIn.obj(s.state, "vision");
                return wrap(visions.has(practiceId) ? visions.get(practiceId).deepCopy() : null);
            }
        });
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject response = new JsonObject();
        response.add("data", data);
        return response;
    }
}
