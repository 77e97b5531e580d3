/*
 * Parses the events API responses, covering events, event types, categories, comments and likes,
 * each from a JSON array string. Events and comments are filled through setters on empty entries,
 * while types, categories and likes are built through constructors. The methods differ on empty
 * and failing input. Events returns an empty list for "[]" and null on error. Types, categories
 * and comments return null for both. Likes returns an empty list for both. Comment dates pass
 * through EventsUtils.formatDateFromApiString before they are stored.
 */
package com.ralvatix.eventsgallery.utilities.polls.json;

import android.util.Log;

import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;
import com.ralvatix.eventsgallery.data.events.models.EventCommentEntry;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.models.EventLikesEntry;
import com.ralvatix.eventsgallery.data.events.models.TypeEntry;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles All events responses
 */
public class EventsJsonParser {
    public static final String LOG_TAG = EventsJsonParser.class.getSimpleName();

    /**
     * Extract events and put them in an {@link EventEntry}
     */
    public static List<EventEntry> getEventsFromJson(String jsonEventResponse){
        // Logs the raw response twice, once under this class's tag and once under the EventsDebug
        // tag.
        Log.d(LOG_TAG,"The getEventsFromJson value: "+jsonEventResponse);
        // The list is created before parsing, so "[]" returns it empty. A parse error discards it
        // and returns null instead.
        List<EventEntry> events = new ArrayList<>();

        try{
            Log.d("EventsDebug","The Response: "+jsonEventResponse);
            JSONArray eventsArray = new JSONArray(jsonEventResponse);
            for(int i=0;i<eventsArray.length();i++){
                EventEntry event = new EventEntry();
                JSONObject eventObject = eventsArray.getJSONObject(i);
                // Keys must match the server's spelling exactly, for example curreny_type and
                // ebarnar. getString throws JSONException when a key is absent, and that fails the
                // whole list.
                String eventId = eventObject.getString("event_id");
                String eventName = eventObject.getString("ename");
                String eventDetail = eventObject.getString("edetails");
                String eventStartDate = eventObject.getString("start_date");
                String eventEndDate = eventObject.getString("end_date");
                String eventStartTime = eventObject.getString("start_time");
                String eventVenue = eventObject.getString("evenue");
                String eventDistrict = eventObject.getString("district");
                String eventType = eventObject.getString("etype");
                String eventCategory = eventObject.getString("ecategory");
                String eventFee = eventObject.getString("efee");
                String eventCurrencyType = eventObject.getString("curreny_type");
                String eventPostedBy = eventObject.getString("posted_by");
                String eventPostedDate = eventObject.getString("posted_date");
                String eventUpdatedDate = eventObject.getString("updated_on");
                String eventBanner = eventObject.getString("ebarnar");
                String eventWebsite = eventObject.getString("ewebsite");
                // Phone is the only field read as optional. isNull is true both when the key is
                // absent and when it holds JSON null, so either case leaves eventPhone null and
                // skips setPhone.
                String eventPhone = null;
                if(!eventObject.isNull("phone")){
                     eventPhone = eventObject.getString("phone");
                }
                String eventStatus = eventObject.getString("estatus");
                // getInt also accepts numeric strings, so a count sent as "4" parses to 4.
                int likes = eventObject.getInt("likes");
                int disLikes = eventObject.getInt("dis_likes");
                int comments = eventObject.getInt("comments");

                event.setEventId(Integer.parseInt(eventId));
                event.setName(eventName);
                event.setDetails(eventDetail);
                event.setStartDate(eventStartDate);
                event.setEndDate(eventEndDate);
                event.setStartTime(eventStartTime);
                event.setVenue(eventVenue);
                event.setDistrict(eventDistrict);
                event.setType(eventType);
                event.setCategory(eventCategory);
                event.setFee(eventFee);
                event.setCurrencyType(eventCurrencyType);
                event.setPostedBy(eventPostedBy);
                event.setPostedDate(eventPostedDate);
                event.setUpdatedOn(eventUpdatedDate);
                event.setBanner(eventBanner);
                event.setLikes(likes);
                event.setDisLikes(disLikes);
                event.setComments(comments);
                // getString turns a JSON null into the text "null", so this check leaves the
                // website unset in that case. A missing ewebsite key would already have thrown at
                // the read above.
                if(!eventWebsite.equals("null")){
                    event.setWebsite(eventWebsite);
                }
                if(eventPhone!=null){
                    event.setPhone(eventPhone);
                }
                // The status text is converted to int after all other setters have run; for
                // example, "1" becomes 1.
                event.setStatus(Integer.parseInt(eventStatus));
                events.add(event);
            }
            return events;

        }catch (JSONException | NullPointerException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null rather than an empty list when the array has no elements or parsing fails, so
     * callers must null-check the result.
     */
    public static List<TypeEntry> getTypesFromJson(String jsonTypesResponse){
        try{
            JSONArray typesArray = new JSONArray(jsonTypesResponse);
            // Only a non-empty array builds a list. "[]" falls through to the null return at the
            // end.
            if(typesArray.length()>0){
                List<TypeEntry> types = new ArrayList<>();
                for(int i=0;i<typesArray.length();i++){
                    JSONObject typeObject = typesArray.getJSONObject(i);
                    int typeId = typeObject.getInt("type_id");
                    String type = typeObject.getString("type");
                    types.add(new TypeEntry(typeId,type));
                }
                return types;
            }
        }catch (JSONException | NullPointerException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each category carries the type_id of its parent type, which links it to entries from
     * getTypesFromJson. Empty or malformed input gives null.
     */
    public static List<CategoryEntity> getCategoriesFromJson(String jsonCategoryResponse){
        try{
            JSONArray categoryArray = new JSONArray(jsonCategoryResponse);
            if(categoryArray.length()>0){
                List<CategoryEntity> categories = new ArrayList<>();
                for(int i=0;i<categoryArray.length();i++){
                    JSONObject object = categoryArray.getJSONObject(i);
                    int categoryId = object.getInt("category_id");
                    String category = object.getString("category");
                    int typeId = object.getInt("type_id");
                    categories.add(new CategoryEntity(categoryId,category,typeId));
                }
                return categories;
            }
        }catch (JSONException | NullPointerException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only JSONException is caught here. An empty array or a parse error both lead to the null
     * return at the end.
     */
    public static List<EventCommentEntry> getEventCommentsFromJson(String jsonResponse){
        try{
            JSONArray commentsarray = new JSONArray(jsonResponse);
            if(commentsarray.length()>0){
                List<EventCommentEntry> comments = new ArrayList<>();
                for(int i=0;i<commentsarray.length();i++){
                    EventCommentEntry commentEntry = new EventCommentEntry();
                    JSONObject object = commentsarray.getJSONObject(i);
                    commentEntry.setCommentId(object.getInt("comment_id"));
                    commentEntry.setUserId(object.getInt("user_id"));
                    commentEntry.setEventId(object.getInt("event_id"));
                    commentEntry.setComment(object.getString("user_comment"));
                    commentEntry.setName(object.getString("name"));
                    // Stores the result of EventsUtils.formatDateFromApiString rather than the raw
                    // comment_date text.
                    String date = EventsUtils.formatDateFromApiString(object.getString("comment_date"));
                    commentEntry.setCommentDate(date);
                    comments.add(commentEntry);
                }
                return comments;
            }

        }catch(JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The list exists before parsing, so an empty array and a JSONException both give an empty
     * list rather than null. An error partway through keeps the likes parsed before it.
     */
    public static List<EventLikesEntry> getLikes(String jsonResponse){
        List<EventLikesEntry> likesEntries = new ArrayList<>();
        try{
            JSONArray likesArray = new JSONArray(jsonResponse);
            if(likesArray.length()>0){
                for(int i=0;i<likesArray.length();i++){
                    JSONObject likeObject = likesArray.getJSONObject(i);
                    int likeId = likeObject.getInt("like_id");
                    int eventId = likeObject.getInt("event_id");
                    int userId = likeObject.getInt("user_id");
                    // event_like_status is kept as the raw int; this parser does not interpret its
                    // values.
                    int eventLikeStatus = likeObject.getInt("event_like_status");
                    String likeDate = likeObject.getString("like_date");
                    likesEntries.add(new EventLikesEntry(likeId,eventId,userId,eventLikeStatus,likeDate));
                }

            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return likesEntries;
    }

}
