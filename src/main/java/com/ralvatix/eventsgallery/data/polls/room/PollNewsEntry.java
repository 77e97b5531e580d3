/*
 * Room entity for the poll_news table: a news item's author id, title, body, image and video
 * references, status, post date and place texts. Room builds rows through the twelve-argument
 * constructor, while the @Ignore one passes 0 as id for an item not yet stored. setId and
 * setStatus are the only ways to change a field after construction.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * A news item of the political section; status 1 is approved
 */
@Entity(tableName = "poll_news")
public class PollNewsEntry {
    /**
     * Not generated by Room, so every item built with the short constructor carries id 0 until
     * setId replaces it.
     */
    @PrimaryKey
    private int id;
    @ColumnInfo(name = "user_id")
    private int userId;
    private String title;
    private String body;
    private String image;
    private String video;
    /**
     * 1 marks an approved item; PollNewsDao can list the items of any single status value.
     */
    private int status;
    /**
     * SQLite has no date type, so Room needs a registered converter for this field, such as
     * DateConverter, which stores milliseconds; sorting on post_date then orders by time.
     */
    @ColumnInfo(name = "post_date")
    private Date postDate;
    private String region;
    private String district;
    private String city;
    private String constituency;

    public PollNewsEntry(int id, int userId, String title, String body, String image, String video, int status, Date postDate, String region, String district, String city, String constituency) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.body = body;
        this.image = image;
        this.video = video;
        this.status = status;
        this.postDate = postDate;
        this.region = region;
        this.district = district;
        this.city = city;
        this.constituency = constituency;
    }

    @Ignore
    public PollNewsEntry(int userId, String title, String body, String image, String video, int status, Date postDate, String region, String district, String city, String constituency) {
        this(0, userId, title, body, image, video, status, postDate, region, district, city, constituency);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only this object; writing it back through PollNewsDao's REPLACE insert overwrites
     * the stored row with the same id.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public Date getPostDate() {
        return postDate;
    }

    public String getRegion() {
        return region;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getConstituency() {
        return constituency;
    }
}
