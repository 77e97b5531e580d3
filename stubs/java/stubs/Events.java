/*
 * Stand-in for the events side of the app's server (part of StubServer): events, moderation,
 * likes, comments, users and sign-in, ads. Field names are those the app's parsers read.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static stubs.StubServer.Reply;
import static stubs.StubServer.delete;
import static stubs.StubServer.find;
import static stubs.StubServer.insert;
import static stubs.StubServer.select;
import static stubs.StubServer.table;
import static stubs.StubServer.toInt;
import static stubs.StubServer.today;

final class Events {

    /** Request parameter -> stored field of an event, for post_event and update_event. */
    private static final String[][] EVENT_FIELDS = {
            {"ename", "ename"}, {"edetails", "edetails"}, {"start_date", "start_date"},
            {"end_date", "end_date"}, {"start_time", "start_time"}, {"evenue", "evenue"},
            {"district", "district"}, {"etype", "etype"}, {"ecategory", "ecategory"},
            {"efee", "efee"}, {"currency", "curreny_type"}, {"posted_by", "posted_by"},
            {"ebarnar", "ebarnar"}, {"ewebsite", "ewebsite"}, {"phone", "phone"}};

    private Events() {
    }

    /** An event as the app reads it, with its like, dislike and comment counts. */
    static JSONObject event(JSONObject stored) throws JSONException {
        JSONObject event = new JSONObject(stored.toString());
        int id = stored.getInt("event_id");
        event.put("likes", select("likes", l -> l.optInt("event_id") == id && l.optInt("event_like_status") == 1).length());
        event.put("dis_likes", select("likes", l -> l.optInt("event_id") == id && l.optInt("event_like_status") == 2).length());
        event.put("comments", select("comments", c -> c.optInt("event_id") == id).length());
        return event;
    }

    /** allTypes: approved; allTypesAdmin: all; moderateEvents: unapproved; else a role and last_id. */
    static Reply list(String action, Map<String, String> p) throws JSONException {
        int lastId = toInt(p.getOrDefault("last_id", "0"), 0);
        JSONArray events = new JSONArray();
        JSONArray all = table("events");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            int status = e.getInt("estatus");
            boolean wanted;
            switch (action) {
                case "allTypes":
                    wanted = status == 1;
                    break;
                case "allTypesAdmin":
                    wanted = true;
                    break;
                case "moderateEvents":
                    wanted = status == 0;
                    break;
                default:
                    wanted = e.getInt("event_id") > lastId && (status == 1 || action.equals("admin"));
            }
            if (wanted) {
                events.put(event(e));
            }
        }
        return Reply.json(events);
    }

    /** post, update, approve, disapprove and delete an event; the old service answers in JSON. */
    static Reply act(String action, Map<String, String> p, boolean json) throws JSONException {
        String message;
        JSONObject event = action.equals("post_event") ? new JSONObject() : find("events", "event_id", p.get("event_id"));
        if (event == null) {
            return json ? Reply.json(new JSONObject().put("success", "0").put("error_msg", "There is no such event"))
                    : Reply.text(404, "There is no such event");
        }
        switch (action) {
            case "post_event":
            case "update_event":
                for (String[] field : EVENT_FIELDS) {
                    // Like a table's columns, a new event has every field (null when not sent).
                    if (p.containsKey(field[0]) || !event.has(field[1])) {
                        event.put(field[1], p.containsKey(field[0]) ? p.get(field[0]) : JSONObject.NULL);
                    }
                }
                event.put("user_id", toInt(p.getOrDefault("user_id", ""), event.optInt("user_id")));
                event.put("updated_on", today());
                StubServer.saveImage("/events/files/images/" + event.optString("ebarnar"), p.get("image_data"));
                if (action.equals("post_event")) {
                    event.put("posted_date", today());
                    event.put("estatus", 0);
                    insert("events", "event_id", event);
                    message = "Event posted, it shows once approved";
                } else {
                    message = "Event updated";
                }
                break;
            case "approve_event":
                event.put("estatus", 1);
                message = "Event approved";
                break;
            case "disapprove_event":
                event.put("estatus", 0);
                message = "Event disapproved";
                break;
            case "delete_event":
                int id = event.getInt("event_id");
                delete("events", "event_id", id);
                delete("likes", "event_id", id);
                delete("comments", "event_id", id);
                message = "Event deleted";
                break;
            default:
                return Reply.text(400, "Unknown action: " + action);
        }
        return json ? Reply.json(new JSONObject().put("success", "1").put("error_msg", message))
                : Reply.text(200, message);
    }

    /** likes: a user's likes (all without user_id); like: sets a user's like (1) or dislike (2). */
    static Reply likes(String action, Map<String, String> p) throws JSONException {
        if (action.equals("likes")) {
            String user = p.get("user_id");
            return Reply.json(user == null ? table("likes")
                    : select("likes", l -> String.valueOf(l.opt("user_id")).equals(user)));
        }
        if (!action.equals("like")) {
            return Reply.text(400, "Unknown action: " + action);
        }
        JSONObject event = find("events", "event_id", p.get("event_id"));
        if (event == null) {
            return Reply.text(404, "There is no such event");
        }
        int userId = toInt(p.getOrDefault("user_id", ""), 0);
        int status = toInt(p.getOrDefault("event_like_status", ""), 0);
        JSONArray mine = select("likes", l -> l.optInt("event_id") == event.optInt("event_id") && l.optInt("user_id") == userId);
        JSONObject like = mine.length() > 0 ? mine.getJSONObject(0) : new JSONObject();
        like.put("event_id", event.getInt("event_id")).put("user_id", userId)
                .put("event_like_status", status).put("like_date", today());
        if (mine.length() == 0) {
            insert("likes", "like_id", like);
        }
        return Reply.json(new JSONObject().put("event", new JSONArray().put(event(event))));
    }

    /** The old likes service: counts per event. */
    static Reply likeCounts() throws JSONException {
        JSONArray counts = new JSONArray();
        JSONArray all = table("events");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = event(all.getJSONObject(i));
            counts.put(new JSONObject().put("event_id", e.get("event_id")).put("likes", e.get("likes"))
                    .put("dis_like", e.get("dis_likes")).put("event_end_date", e.get("end_date"))
                    .put("comments", e.get("comments")));
        }
        return Reply.json(counts);
    }

    /** comments: all, or one event's; comment: adds one and answers the event and its comments. */
    static Reply comments(String action, Map<String, String> p) throws JSONException {
        String eventId = p.get("event_id");
        if (action.equals("comments")) {
            return Reply.json(eventId == null ? table("comments")
                    : select("comments", c -> String.valueOf(c.opt("event_id")).equals(eventId)));
        }
        if (!action.equals("comment")) {
            return Reply.text(400, "Unknown action: " + action);
        }
        JSONObject event = find("events", "event_id", eventId);
        if (event == null) {
            return Reply.text(404, "There is no such event");
        }
        JSONObject user = find("users", "user_id", p.get("user_id"));
        JSONObject comment = new JSONObject().put("user_id", toInt(p.getOrDefault("user_id", ""), 0))
                .put("event_id", event.getInt("event_id")).put("user_comment", p.getOrDefault("user_comment", ""))
                .put("name", user == null ? "Guest" : user.getString("name")).put("comment_date", today());
        insert("comments", "comment_id", comment);
        return Reply.json(new JSONObject().put("event", new JSONArray().put(event(event)))
                .put("comments", select("comments", c -> c.optInt("event_id") == event.optInt("event_id"))));
    }

    /** get_single_user: [the poster]; login: email and the password's SHA-1 hex. */
    static Reply users(String action, Map<String, String> p) throws JSONException {
        if (action.equals("get_single_user")) {
            JSONObject user = find("users", "user_id", p.get("poster_id"));
            return user == null ? Reply.text(404, "There is no such user")
                    : Reply.json(new JSONArray().put(publicUser(user)));
        }
        if (!action.equals("login")) {
            return Reply.text(400, "Unknown action: " + action);
        }
        JSONArray match = select("users", u -> u.optString("email").equalsIgnoreCase(p.getOrDefault("email", "").trim())
                && u.optString("password").equalsIgnoreCase(p.getOrDefault("password", "")));
        if (match.length() == 0) {
            return Reply.json(new JSONObject().put("error", true).put("error_msg", "Wrong email or password"));
        }
        return Reply.json(publicUser(match.getJSONObject(0)).put("error", false));
    }

    private static JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return copy;
    }

    /** get_adds: every ad; post_ad: adds one (its banner comes through image_upload_new.php). */
    static Reply ads(String action, Map<String, String> p) throws JSONException {
        if (action.equals("get_adds")) {
            return Reply.json(table("ads"));
        }
        if (!action.equals("post_ad")) {
            return Reply.text(400, "Unknown action: " + action);
        }
        JSONObject ad = new JSONObject();
        for (String field : new String[]{"ad_title", "owner_company", "ad_details", "ad_image",
                "ad_start_date", "ad_end_date"}) {
            ad.put(field, p.getOrDefault(field, ""));
        }
        ad.put("user_id", toInt(p.getOrDefault("user_id", ""), 0)).put("ad_status", toInt(p.getOrDefault("ad_status", "1"), 1))
                .put("ad_post_date", today());
        int id = insert("ads", "ad_id", ad);
        return Reply.json(new JSONObject().put("success", "1").put("error_msg", "Ad posted").put("ad_id", id));
    }
}
