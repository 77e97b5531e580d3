/*
 * Checks that RegionsJsonParser and DistrictsParser turn server JSON arrays into entries in array
 * order, and that they read ids given either as JSON numbers or as numeric strings. Malformed
 * text, null input, or a district without a region makes a parser return null rather than a
 * partial array.
 */
package com.ralvatix.eventsgallery.utilities.polls.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.data.polls.room.RegionEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The regions and districts parsers on the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationsJsonParserTest {

    @Test
    public void parsesRegionsAndDistrictsInOrder() {
        // Region 1's id is a number and region 2's is the string "2", yet getId returns 2 for the
        // second one.
        RegionEntry[] regions = RegionsJsonParser.getAllRegions(
                "[{\"id\":1,\"name\":\"Central\"},{\"id\":\"2\",\"name\":\"Eastern\"}]");
        DistrictEntry[] districts = DistrictsParser.getAllDistricts(
                "[{\"id\":\"4\",\"name\":\"Jinja\",\"region\":\"2\"}]");

        assertEquals(2, regions.length);
        assertEquals(2, regions[1].getId());
        assertEquals("Eastern", regions[1].getName());
        assertEquals(1, districts.length);
        assertEquals(4, districts[0].getId());
        assertEquals("Jinja", districts[0].getName());
        assertEquals(2, districts[0].getRegion());
    }

    @Test
    public void malformedOrMissingAnswersGiveNull() {
        // Text that is not JSON, such as an HTML error page, gives null rather than throwing an
        // exception.
        assertNull(RegionsJsonParser.getAllRegions("<html>Server error</html>"));
        assertNull(RegionsJsonParser.getAllRegions(null));
        // A district that lacks "region" makes the whole array null, not just that one entry.
        assertNull(DistrictsParser.getAllDistricts("[{\"id\":4,\"name\":\"Jinja\"}]"));
    }
}
