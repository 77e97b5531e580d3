/*
 * Room entity for the candidates table: one candidate's names, contact details, image, place
 * (region, district, city, constituency), post, profile texts, party and status, plus the id of a
 * linked user. Room builds rows through the seventeen-argument constructor, while the @Ignore one,
 * used for a candidate not yet stored, passes 0 as id. Only id and status have setters, so every
 * other field keeps the value it was built with.
 */
package com.ralvatix.eventsgallery.data.polls.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A candidate's profile; status 1 is approved
 */
@Entity(tableName = "candidates")
public class CandidateEntry {
    /**
     * Not generated by Room; a candidate built with the short constructor keeps id 0 until setId
     * is called.
     */
    @PrimaryKey
    private int id;
    @ColumnInfo(name = "first_name")
    private String firstName;
    private String surname;
    @ColumnInfo(name = "other_names")
    private String otherNames;
    private String email;
    private String phone;
    private String image;
    private String region;
    /**
     * Stored as plain text rather than a district id; CandidateDao's district query compares it as
     * a string.
     */
    private String district;
    private String city;
    /**
     * Text that CandidateDao's post queries match exactly, for example 'MP' or 'Mayor'.
     */
    private String position;
    private String constituency;
    @ColumnInfo(name = "about_candidate")
    private String aboutCandidate;
    /**
     * The field name differs from the manifesto_summary column; this annotation is the only link
     * between them, so renaming the column means changing it here.
     */
    @ColumnInfo(name = "manifesto_summary")
    private String manifestSummary;
    @ColumnInfo(name = "political_affiliation")
    private String politicalAffiliation;
    /**
     * 1 marks an approved candidate, and every CandidateDao query by post or district keeps only
     * rows with that value.
     */
    private int status;
    @ColumnInfo(name = "user_id")
    private int userId;

    public CandidateEntry(int id, String firstName, String surname, String otherNames, String email, String phone, String image, String region, String district, String city, String position, String constituency, String aboutCandidate, String manifestSummary, String politicalAffiliation, int status, int userId) {
        this.id = id;
        this.firstName = firstName;
        this.surname = surname;
        this.otherNames = otherNames;
        this.email = email;
        this.phone = phone;
        this.image = image;
        this.region = region;
        this.district = district;
        this.city = city;
        this.position = position;
        this.constituency = constituency;
        this.aboutCandidate = aboutCandidate;
        this.manifestSummary = manifestSummary;
        this.politicalAffiliation = politicalAffiliation;
        this.status = status;
        this.userId = userId;
    }

    @Ignore
    public CandidateEntry(String firstName, String surname, String otherNames, String email, String phone, String image, String region, String district, String city, String position, String constituency, String aboutCandidate, String manifestSummary, String politicalAffiliation, int status, int userId) {
        this(0, firstName, surname, otherNames, email, phone, image, region, district, city, position, constituency, aboutCandidate, manifestSummary, politicalAffiliation, status, userId);
    }

    public int getId() {
        return id;
    }

    /**
     * Lets a caller give a candidate built with id 0 its real id before it is written.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getOtherNames() {
        return otherNames;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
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

    public String getPosition() {
        return position;
    }

    public String getConstituency() {
        return constituency;
    }

    public String getAboutCandidate() {
        return aboutCandidate;
    }

    public String getManifestSummary() {
        return manifestSummary;
    }

    public String getPoliticalAffiliation() {
        return politicalAffiliation;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only this object; it has to be written back, and CandidateDao's REPLACE insert then
     * overwrites the row with the same id.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }
}
