/*
 * Converts a JSON array of city objects into CityEntry values, reading id, name, district, region
 * and about from each, in input order. District and region are numeric references and are parsed
 * to int. A JSONException or NullPointerException makes the call return null without logging,
 * while "[]" gives a zero-length array.
 */
package com.ralvatix.eventsgallery.utilities.polls.json;

import com.ralvatix.eventsgallery.data.polls.room.CityEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityJsonParser {
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String REGION = "region";
    private static final String DISTRICT = "district";
    private static final String ABOUT = "about";

    public static CityEntry[] getAllCities(String jsonResponse){
        JSONArray jsonArray;
        try{
            jsonArray = new JSONArray(jsonResponse);
            CityEntry cities[] = new CityEntry[jsonArray.length()];
            for(int i =0;i<jsonArray.length();i++){
                JSONObject cityObject = jsonArray.getJSONObject(i);
                int id = Integer.parseInt(cityObject.getString(ID));
                String name = cityObject.getString(NAME);
                // District and region go through getString and then parseInt, so "3" and 3 both
                // give 3. They are passed to the constructor as district first, then region.
                int district = Integer.parseInt(cityObject.getString(DISTRICT));
                int region = Integer.parseInt(cityObject.getString(REGION));
                String about = cityObject.getString(ABOUT);
                cities[i] = new CityEntry(id,name,district,region,about);
            }
            return cities;

        }catch(JSONException | NullPointerException e){
            e.printStackTrace();
            return null;
        }
    }
}
