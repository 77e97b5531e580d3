/*
 * Stand-in for the polls side of the app's server (part of StubServer): candidates, poll news,
 * candidate comments and video uploads, with the requests and answers of the app's NetworkUtils.
 */
package stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static stubs.StubServer.Reply;
import static stubs.StubServer.delete;
import static stubs.StubServer.find;
import static stubs.StubServer.insert;
import static stubs.StubServer.table;
import static stubs.StubServer.toInt;
import static stubs.StubServer.today;

final class Polls {

    private static final String[] CANDIDATE_FIELDS = {"first_name", "surname", "other_names", "email", "phone",
            "region", "district", "city", "position", "constituency", "about_candidate", "manifesto_summary",
            "political_affiliation"};
    private static final String[] NEWS_FIELDS = {"title", "body", "video", "post_date", "region", "district",
            "city", "constituency"};

    private Polls() {
    }

    /** post, edit, manage_candidate (status; answers every candidate) and delete_candidate. */
    static Reply candidate(String action, Map<String, String> p) throws JSONException {
        JSONObject candidate = action.equals("post") ? new JSONObject() : find("candidates", "id", p.get("id"));
        if (candidate == null) {
            return Reply.text(404, "There is no such candidate");
        }
        switch (action) {
            case "post":
            case "edit":
                fill(candidate, CANDIDATE_FIELDS, p);
                candidate.put("image", image("candidate", p.get("image"), candidate.optString("image")));
                if (action.equals("post")) {
                    insert("candidates", "id", candidate);
                    return Reply.text(200, "Candidate posted");
                }
                return Reply.text(200, "Candidate updated");
            case "manage_candidate":
                candidate.put("status", toInt(p.getOrDefault("status", ""), 0));
                return Reply.json(table("candidates"));
            case "delete_candidate":
                delete("candidates", "id", candidate.get("id"));
                delete("candidate_comments", "candidate_id", candidate.get("id"));
                return Reply.text(200, "Deleted Candidate");
            default:
                return Reply.text(400, "Unknown action: " + action);
        }
    }

    /** post_news, update_news, manage_news (status; answers all the news) and delete_news. */
    static Reply news(String action, Map<String, String> p) throws JSONException {
        JSONObject news = action.equals("post_news") ? new JSONObject() : find("poll_news", "id", p.get("id"));
        if (news == null) {
            return Reply.text(404, "There is no such news item");
        }
        switch (action) {
            case "post_news":
            case "update_news":
                fill(news, NEWS_FIELDS, p);
                news.put("image", image("news", p.get("image"), news.optString("image")));
                if (news.isNull("post_date")) {
                    news.put("post_date", today());
                }
                if (action.equals("post_news")) {
                    insert("poll_news", "id", news);
                    return Reply.text(200, "News posted");
                }
                return Reply.text(200, "News updated");
            case "manage_news":
                news.put("status", toInt(p.getOrDefault("status", ""), 0));
                return Reply.json(table("poll_news"));
            case "delete_news":
                delete("poll_news", "id", news.get("id"));
                return Reply.text(200, "Deleted news item");
            default:
                return Reply.text(400, "Unknown action: " + action);
        }
    }

    /** comment: adds one; delete_comment: removes one of the user's own. */
    static Reply comment(String action, Map<String, String> p) throws JSONException {
        if (action.equals("comment")) {
            JSONObject comment = new JSONObject();
            fill(comment, new String[]{"commentor_name", "comment"}, p);
            comment.put("candidate_id", toInt(p.getOrDefault("candidate_id", ""), 0))
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            insert("candidate_comments", "id", comment);
            return Reply.text(200, "Comment posted");
        }
        if (!action.equals("delete_comment")) {
            return Reply.text(400, "Unknown action: " + action);
        }
        JSONObject comment = find("candidate_comments", "id", p.get("id"));
        if (comment == null) {
            return Reply.text(404, "There is no such comment");
        }
        if (comment.getInt("user_id") != toInt(p.getOrDefault("user_id", ""), -1)) {
            return Reply.text(200, "You can only delete your own comment");
        }
        delete("candidate_comments", "id", comment.get("id"));
        return Reply.text(200, "deleted comment");
    }

    /** A multipart upload with a "video" file part, kept under polls/videos/. */
    static Reply video(byte[] body, String type) {
        String form = new String(body, StandardCharsets.ISO_8859_1);
        int name = form.indexOf("filename=\"");
        if (!type.contains("boundary=") || name < 0) {
            return Reply.text(400, "No video");
        }
        String fileName = form.substring(name + 10, form.indexOf('"', name + 10));
        int start = form.indexOf("\r\n\r\n", name) + 4;
        int end = form.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        StubServer.keep("/events/polls/videos/" + fileName,
                form.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        return Reply.text(200, "Video uploaded");
    }

    /** Copies the given fields from the request; status and user_id as numbers. */
    private static void fill(JSONObject row, String[] fields, Map<String, String> p) throws JSONException {
        for (String field : fields) {
            // Like a table's columns, a new row has every field (null when not sent).
            if (p.containsKey(field) || !row.has(field)) {
                row.put(field, p.containsKey(field) ? p.get(field) : JSONObject.NULL);
            }
        }
        row.put("status", toInt(p.getOrDefault("status", ""), row.optInt("status")));
        row.put("user_id", toInt(p.getOrDefault("user_id", ""), row.optInt("user_id")));
    }

    /**
     * The app sends a picture as Base64 JPEG (or PNG) text: it is kept under a new name, which
     * is returned. Any other text is an image name already; none keeps the current one.
     */
    private static String image(String prefix, String sent, String current) {
        if (sent == null || sent.isEmpty() || sent.equals("null")) {
            return current;
        }
        if (!sent.startsWith("/9j/") && !sent.startsWith("iVBOR")) {
            return sent;
        }
        String name = prefix + "_" + System.currentTimeMillis() + ".jpg";
        StubServer.saveImage("/events/polls/images/" + name, sent);
        return name;
    }
}
