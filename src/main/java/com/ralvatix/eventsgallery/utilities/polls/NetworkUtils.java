/*
 * Builds the endpoint URLs, the url-encoded request bodies and the HTTP calls used by the polls
 * section. Each URL method joins EventsUtils.BASE_URL with one fixed path. Each query method turns
 * one entry into an "action=...&key=value" string through Uri.Builder. The string is sent as the
 * POST body by submitHttpPost, and callers read back the raw response text. Video upload is
 * separate: it streams a local file as a multipart/form-data request to its own endpoint and
 * returns only the HTTP status code.
 */
package com.ralvatix.eventsgallery.utilities.polls;

import android.net.Uri;
import android.util.Log;

import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentEntry;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Urls, queries and http calls of the polls section
 */
public class NetworkUtils {
    public static final String LOG_TAG = NetworkUtils.class.getSimpleName();

    /**
     * polls end points, all under {@link EventsUtils#BASE_URL}
     */
    private static final String REGIONS_PATH = "regions.php";
    private static final String DISTRICTS_PATH = "districts.php";
    private static final String CITIES_PATH = "cities.php";
    private static final String CONSTITUENCIES_PATH = "constituencies.php";
    private static final String CANDIDATES_PATH = "candidates.php";
    private static final String POSITIONS_PATH = "positions.php";
    private static final String POLL_NEWS_PATH = "poll_news.php";
    private static final String PARTIES_PATH = "parties.php";
    private static final String CANDIDATE_COMMENTS_PATH = "candidate_comments.php";
    /**
     * Endpoints that receive a POST body built by one of the query methods below, rather than
     * being read with a null body.
     */
    private static final String POST_CANDIDATE_PATH = "post_candidate.php";
    private static final String POST_POLL_NEWS_PATH = "post_poll_news.php";
    private static final String UPDATE_POLL_NEWS_PATH = "update_poll_news.php";
    private static final String POST_COMMENT_PATH = "post_candidate_comment.php";
    private static final String DELETE_COMMENT_PATH = "delete_candidate_comment.php";
    private static final String UPLOAD_VIDEO_PATH = "upload_video.php";

    /**
     * Every query built here starts with this key, so one endpoint can serve several operations,
     * for example manage_news and delete_news.
     */
    private static final String ACTION = "action";
    /**
     * Multipart bodies need CRLF line endings around the boundary and part headers, so a plain
     * newline is not used.
     */
    private static final String LINE_END = "\r\n";

    /* GET urls */
    public static String regionsUri() {
        // Plain string concatenation, so no separator is inserted between BASE_URL and the path;
        // every URL method below works the same way.
        return EventsUtils.BASE_URL + REGIONS_PATH;
    }

    public static String districtUri() {
        return EventsUtils.BASE_URL + DISTRICTS_PATH;
    }

    public static String cityUri() {
        return EventsUtils.BASE_URL + CITIES_PATH;
    }

    public static String constituencyUri() {
        return EventsUtils.BASE_URL + CONSTITUENCIES_PATH;
    }

    public static String candidatesUri() {
        return EventsUtils.BASE_URL + CANDIDATES_PATH;
    }

    public static String positionsUri() {
        return EventsUtils.BASE_URL + POSITIONS_PATH;
    }

    public static String pollNewsUri() {
        return EventsUtils.BASE_URL + POLL_NEWS_PATH;
    }

    public static String partiesUri() {
        return EventsUtils.BASE_URL + PARTIES_PATH;
    }

    public static String candidateCommentUri() {
        return EventsUtils.BASE_URL + CANDIDATE_COMMENTS_PATH;
    }

    /* POST urls */
    public static String postPollCandidateBaseUrl() {
        return EventsUtils.BASE_URL + POST_CANDIDATE_PATH;
    }

    public static String postPollNewsBaseUrl() {
        return EventsUtils.BASE_URL + POST_POLL_NEWS_PATH;
    }

    public static String postPollNewsUpdateBaseUrl() {
        return EventsUtils.BASE_URL + UPDATE_POLL_NEWS_PATH;
    }

    public static String makeCandidateCommentsUrl() {
        return EventsUtils.BASE_URL + POST_COMMENT_PATH;
    }

    public static String deleteCandidateCommentsUrl() {
        return EventsUtils.BASE_URL + DELETE_COMMENT_PATH;
    }

    /* Queries */

    /**
     * Post (action "post") or edit (action "edit", with the candidate id) a candidate
     */
    public static String postCandidateQueryParameters(CandidateEntry entry, String action) {
        // An empty builder with no scheme or host is used only to percent-encode the pairs; only
        // its encoded query is returned.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(ACTION, action);
        // An id of 0 or less means a new candidate, so the id pair is left out. For example, id 0
        // gives "action=post&first_name=...", while id 9 gives "action=edit&id=9&first_name=...",
        // when the caller passes the matching action.
        if (entry.getId() > 0) {
            builder.appendQueryParameter("id", Integer.toString(entry.getId()));
        }
        // Pairs appear in this order in the body. Numeric fields are written as decimal strings,
        // and text values are percent-encoded by the builder.
        builder.appendQueryParameter("first_name", entry.getFirstName())
                .appendQueryParameter("surname", entry.getSurname())
                .appendQueryParameter("other_names", entry.getOtherNames())
                .appendQueryParameter("email", entry.getEmail())
                .appendQueryParameter("phone", entry.getPhone())
                .appendQueryParameter("image", entry.getImage())
                .appendQueryParameter("region", entry.getRegion())
                .appendQueryParameter("district", entry.getDistrict())
                .appendQueryParameter("city", entry.getCity())
                .appendQueryParameter("position", entry.getPosition())
                .appendQueryParameter("constituency", entry.getConstituency())
                .appendQueryParameter("about_candidate", entry.getAboutCandidate())
                .appendQueryParameter("manifesto_summary", entry.getManifestSummary())
                .appendQueryParameter("political_affiliation", entry.getPoliticalAffiliation())
                .appendQueryParameter("status", Integer.toString(entry.getStatus()))
                .appendQueryParameter("user_id", Integer.toString(entry.getUserId()));
        // getEncodedQuery returns the pairs joined with '&' and without a leading '?', which is
        // the form written as a POST body.
        return builder.build().getEncodedQuery();
    }

    /**
     * Approve or suspend a candidate: sets its status
     */
    public static String manageCandidateQuery(CandidateEntry entry) {
        // Only the id and the status already set on the entry are sent. The caller sets the new
        // status before calling, so the same method serves both approving and suspending.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(ACTION, "manage_candidate")
                .appendQueryParameter("id", Integer.toString(entry.getId()))
                .appendQueryParameter("status", Integer.toString(entry.getStatus()));
        return builder.build().getEncodedQuery();
    }

    public static String deleteCandidateQuery(CandidateEntry entry) {
        // Only the id identifies the candidate to delete; no other fields are sent.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(ACTION, "delete_candidate")
                .appendQueryParameter("id", Integer.toString(entry.getId()));
        return builder.build().getEncodedQuery();
    }

    /**
     * Post a news item, or update it when it has an id
     */
    public static String postPollNewsQueryParameters(PollNewsEntry entry) {
        Uri.Builder builder = new Uri.Builder();
        // The action is chosen from the id. Id 0 gives "action=post_news" with no id pair. Id 12
        // gives "action=update_news&id=12".
        builder.appendQueryParameter(ACTION, entry.getId() > 0 ? "update_news" : "post_news");
        if (entry.getId() > 0) {
            builder.appendQueryParameter("id", Integer.toString(entry.getId()));
        }
        // post_date is formatted through Utilities.formatDate, so the body carries that method's
        // date format rather than a raw timestamp.
        builder.appendQueryParameter("user_id", Integer.toString(entry.getUserId()))
                .appendQueryParameter("title", entry.getTitle())
                .appendQueryParameter("body", entry.getBody())
                .appendQueryParameter("image", entry.getImage())
                .appendQueryParameter("video", entry.getVideo())
                .appendQueryParameter("status", Integer.toString(entry.getStatus()))
                .appendQueryParameter("post_date", Utilities.formatDate(entry.getPostDate()))
                .appendQueryParameter("region", entry.getRegion())
                .appendQueryParameter("district", entry.getDistrict())
                .appendQueryParameter("city", entry.getCity())
                .appendQueryParameter("constituency", entry.getConstituency());
        return builder.build().getEncodedQuery();
    }

    /**
     * Approve or suspend a news item: sets its status
     */
    public static String managePollNewsUri(PollNewsEntry entry) {
        // Sends only the id and the status that the caller has already set on the news entry.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(ACTION, "manage_news")
                .appendQueryParameter("id", Integer.toString(entry.getId()))
                .appendQueryParameter("status", Integer.toString(entry.getStatus()));
        return builder.build().getEncodedQuery();
    }

    public static String deleteNewsQuery(PollNewsEntry entry) {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(ACTION, "delete_news")
                .appendQueryParameter("id", Integer.toString(entry.getId()));
        return builder.build().getEncodedQuery();
    }

    public static String postCandidateCommentsQuery(CandidateCommentEntry entry) {
        // No comment id is sent, so this always creates a new comment. candidate_id links it to
        // its candidate.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(ACTION, "comment")
                .appendQueryParameter("user_id", Integer.toString(entry.getUserId()))
                .appendQueryParameter("commentor_name", entry.getCommentorName())
                .appendQueryParameter("candidate_id", Integer.toString(entry.getCandidateId()))
                .appendQueryParameter("comment", entry.getComment())
                .appendQueryParameter("status", Integer.toString(entry.getStatus()));
        return builder.build().getEncodedQuery();
    }

    public static String deleteCandidateCommentsQuery(CandidateCommentEntry entry) {
        Uri.Builder builder = new Uri.Builder();
        // The deleted comment is identified by its id. The user_id of the entry is sent with it.
        builder.appendQueryParameter(ACTION, "delete_comment")
                .appendQueryParameter("id", Integer.toString(entry.getId()))
                .appendQueryParameter("user_id", Integer.toString(entry.getUserId()));
        return builder.build().getEncodedQuery();
    }

    /* Http calls */

    /**
     * GET request. Returns the body, or null on an error
     */
    public static String getDataFromServer(String urlString) {
        // Delegates with a null parameter string and keeps only the response body. The response
        // code from EventsUtils is dropped, so callers tell failure apart only by the returned
        // text.
        return EventsUtils.submitHttpPost(null, urlString).getResponse();
    }

    /**
     * POST the url encoded query to the url. Returns the body, or null on an error
     */
    public static String submitHttpPost(String postParameters, String urlString) {
        // Same as the GET helper but with a body: postParameters is the encoded query from one of
        // the builders above.
        return EventsUtils.submitHttpPost(postParameters, urlString).getResponse();
    }

    /**
     * Uploads the video file at the path as multipart/form-data (field "video").
     * Returns the server's response code, 0 when nothing was sent
     */
    public static int upLoadVideoToServer(String videoPath) {
        // 0 is returned unchanged when there is no file or when an IOException is thrown before a
        // response code is read.
        int serverResponseCode = 0;
        // A null path and a path that names a directory or nothing both return 0 without opening a
        // connection.
        if (videoPath == null || !new File(videoPath).isFile()) {
            Log.d(LOG_TAG, "No video file at: " + videoPath);
            return serverResponseCode;
        }
        File videoFile = new File(videoPath);
        // The boundary includes the current time in milliseconds. Every part line and the closing
        // line must use this same string.
        String boundary = "*****" + System.currentTimeMillis() + "*****";
        HttpURLConnection conn = null;
        // try-with-resources closes the file stream on every path. The connection is released
        // separately in finally.
        try (FileInputStream fileInputStream = new FileInputStream(videoFile)) {
            conn = (HttpURLConnection) new URL(EventsUtils.BASE_URL + UPLOAD_VIDEO_PATH).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // An argument of 0 selects the default chunk size, so the file is streamed without a
            // Content-Length and is not buffered whole in memory.
            conn.setChunkedStreamingMode(0);
            conn.setRequestMethod(EventsUtils.POST);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // Part header: the opening boundary line, a Content-Disposition naming the field
            // "video" and the file's base name, then a blank line before the raw bytes. For a file
            // "clip.mp4" the filename is written as "clip.mp4".
            dos.writeBytes("--" + boundary + LINE_END);
            dos.writeBytes("Content-Disposition: form-data; name=\"video\"; filename=\""
                    + videoFile.getName() + "\"" + LINE_END);
            dos.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
            byte[] buffer = new byte[8192];
            int bytesRead;
            // Copies in chunks of up to 8192 bytes. A 20000-byte file takes three writes of 8192,
            // 8192 and 3616 bytes.
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                dos.write(buffer, 0, bytesRead);
            }
            // The closing boundary has a trailing "--". The stream must be flushed and closed
            // before getResponseCode, which waits for the server's reply.
            dos.writeBytes(LINE_END + "--" + boundary + "--" + LINE_END);
            dos.flush();
            dos.close();

            // Any status code is returned as it is, including error codes. Only an exception
            // leaves the value at 0.
            serverResponseCode = conn.getResponseCode();
            Log.d(LOG_TAG, "Video upload: " + conn.getResponseMessage() + ": " + serverResponseCode);
        } catch (IOException e) {
            Log.d(LOG_TAG, "Video upload error: " + e.toString());
        } finally {
            // conn stays null if the URL or openConnection throws, so the check is needed before
            // disconnecting.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return serverResponseCode;
    }
}
