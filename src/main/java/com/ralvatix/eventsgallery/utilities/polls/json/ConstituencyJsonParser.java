/*
 * Parses a JSON array of constituency objects into ConstituencyEntry values, one per element in
 * input order. It reads id, name, district, region and about. District and region arrive as
 * numeric references and become ints. Any JSONException or NullPointerException gives null, while
 * an empty array gives a zero-length result.
 */
package com.ralvatix.eventsgallery.utilities.polls.json;

import com.ralvatix.eventsgallery.data.polls.room.ConstituencyEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all responses to constituency requests
 */
public class ConstituencyJsonParser {
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String REGION = "region";
    private static final String DISTRICT = "district";
    private static final String ABOUT = "about";

    public static ConstituencyEntry[] getAllConstituencies(String jsonResponse){
        JSONArray jsonArray = null;
        try{
            jsonArray = new JSONArray(jsonResponse);
            ConstituencyEntry  constituencies[] = new ConstituencyEntry[jsonArray.length()];
            for(int i =0;i<jsonArray.length();i++){
                JSONObject constituencyObject = jsonArray.getJSONObject(i);
                int id = Integer.parseInt(constituencyObject.getString(ID));
                String name = constituencyObject.getString(NAME);
                // Fields are read in the constructor's order: id, name, district, region, about.
                // The numeric fields are parsed from text, so quoted and unquoted numbers both
                // work.
                int district = Integer.parseInt(constituencyObject.getString(DISTRICT));
                int region = Integer.parseInt(constituencyObject.getString(REGION));
                String about = constituencyObject.getString(ABOUT);
                constituencies[i] = new ConstituencyEntry(id,name,district,region,about);
            }
            return constituencies;

        }catch(JSONException | NullPointerException e){
            e.printStackTrace();
            return null;
        }
    }
}
