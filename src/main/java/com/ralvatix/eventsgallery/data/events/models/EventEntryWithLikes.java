/*
 * Gives a separate type for event rows read together with the user's like value; it adds no fields
 * or behaviour of its own, so everything comes from the parent class.
 */
package com.ralvatix.eventsgallery.data.events.models;

/**
 * An event read with the user's like status from the event_likes table (userLike)
 */
public class EventEntryWithLikes extends EventEntry {

    /**
     * Forwards all arguments unchanged and in the same order to the parent constructor, so the
     * order of this parameter list must stay in step with the parent's.
     */
    public EventEntryWithLikes(int eventId, String name, String details, String startDate, String endDate, String startTime, String venue, String type, String category, String fee, String postedBy, String postedDate, String updatedOn, String banner, String website, int status, int userId, String currencyType, String district, int likes, int disLikes, int comments, String phone, boolean deleted, int userLike) {
        super(eventId, name, details, startDate, endDate, startTime, venue, type, category, fee, postedBy, postedDate, updatedOn, banner, website, status, userId, currencyType, district, likes, disLikes, comments, phone, deleted, userLike);
    }
}
