/*
 * Room row of the events table. Room builds it through the 25-argument constructor, then sets
 * imageData, the only field that constructor lacks, through its setter. The empty constructor is
 * hidden from Room and serves code that fills an event through setters. Dates and times are text,
 * and status, deleted and end_date are the columns that EventEntryDao's listing queries filter on.
 */
package com.ralvatix.eventsgallery.data.events.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * An event as stored in the events table
 */
@Entity(tableName = "events")
public class EventEntry {
    /**
     * Primary key taken from the data, not generated; inserting an event with an existing id
     * replaces it under EventEntryDao's REPLACE strategy.
     */
    @PrimaryKey
    @ColumnInfo(name = "event_id")
    private int eventId;
    private String name;
    private String details;
    /**
     * Dates are text that the DAO compares as strings, so every stored date must share one format.
     */
    @ColumnInfo(name = "start_date")
    private String startDate;
    @ColumnInfo(name = "end_date")
    private String endDate;
    @ColumnInfo(name = "start_time")
    private String startTime;
    private String venue;
    private String type;
    private String category;
    private String fee;
    @ColumnInfo(name = "posted_by")
    private String postedBy;
    @ColumnInfo(name = "posted_date")
    private String postedDate;
    /**
     * The field is named updatedOn but is stored in the posted_on column, which is separate from
     * posted_date.
     */
    @ColumnInfo(name = "posted_on")
    private String updatedOn;
    private String banner;
    private String website;
    /**
     * Most listing queries keep only status 1; selectEventByStatus and selectUnApprovedEvents take
     * the wanted value as a parameter.
     */
    private int status;
    @ColumnInfo(name = "user_id")
    private int userId;
    @ColumnInfo(name = "currency_type")
    private String currencyType;
    private String district;
    /**
     * Without a ColumnInfo the column is named imageData, and the DAO's queries select it under
     * that name.
     */
    private String imageData;
    private int likes;
    @ColumnInfo(name = "dis_likes")
    private int disLikes;
    private int comments;
    private String phone;
    /**
     * Room stores the boolean as 0 or 1, which the DAO's deleted = 0 filters rely on.
     */
    private boolean deleted;
    /**
     * Also a column of this table, but the joined DAO queries return event_likes.like_status under
     * the name userLike instead.
     */
    private int userLike;

    @Ignore
    public EventEntry() {
    }

    /**
     * Parameter names must stay equal to the field names, because Room matches constructor
     * arguments to columns by name.
     */
    public EventEntry(int eventId, String name, String details, String startDate, String endDate, String startTime, String venue, String type, String category, String fee, String postedBy, String postedDate, String updatedOn, String banner, String website, int status, int userId, String currencyType, String district, int likes, int disLikes, int comments, String phone, boolean deleted, int userLike) {
        this.eventId = eventId;
        this.name = name;
        this.details = details;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.venue = venue;
        this.type = type;
        this.category = category;
        this.fee = fee;
        this.postedBy = postedBy;
        this.postedDate = postedDate;
        this.updatedOn = updatedOn;
        this.banner = banner;
        this.website = website;
        this.status = status;
        this.userId = userId;
        this.currencyType = currencyType;
        this.district = district;
        this.likes = likes;
        this.disLikes = disLikes;
        this.comments = comments;
        this.phone = phone;
        this.deleted = deleted;
        this.userLike = userLike;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getImageData() {
        return imageData;
    }

    /**
     * Room fills imageData through this setter, since the constructor does not take it.
     */
    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDisLikes() {
        return disLikes;
    }

    public void setDisLikes(int disLikes) {
        this.disLikes = disLikes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * deleted and userLike have no setters, so only the constructor sets them.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public int getUserLike() {
        return userLike;
    }
}
