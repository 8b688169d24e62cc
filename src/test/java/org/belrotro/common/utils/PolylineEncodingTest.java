/*
 * Tests for PolylineEncoding. The tests check that encode and decode round-trip a path, that five
 * decimals are kept with rounding, that empty text decodes to an empty list, and that a string cut
 * off mid-point throws.
 */
package org.belrotro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import org.belrotro.common.model.LatLng;
import org.junit.Test;

public class PolylineEncodingTest {

    @Test
    public void encodeDecodeRoundTrip() {
        LatLng[] path = {new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453)};
        String encoded = PolylineEncoding.encode(path);
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", encoded);

        List<LatLng> back = PolylineEncoding.decode(encoded);
        assertEquals(3, back.size());
        for (int i = 0; i < path.length; i++) {
            // Delta 1e-9: these points have at most five decimals, so they must decode exactly.
            assertEquals(path[i].getLatitude(), back.get(i).getLatitude(), 1e-9);
            assertEquals(path[i].getLongitude(), back.get(i).getLongitude(), 1e-9);
        }
        // five decimals are kept, the rest rounded
        LatLng p = PolylineEncoding.decode(PolylineEncoding.encode(new LatLng[]{new LatLng(35.699999, 51.338884)})).get(0);
        assertEquals(35.70000, p.getLatitude(), 1e-9);
        assertEquals(51.33888, p.getLongitude(), 1e-9);
        assertEquals(0, PolylineEncoding.decode("").size());
    }

    @Test
    public void truncatedTextThrows() {
        try {
            // "_p~iF" is the first point's latitude alone, so reading its longitude runs off the
            // end of the string.
            PolylineEncoding.decode("_p~iF");
            fail("longitude missing");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }
}
