/*
 * Converts between lists of LatLng points and the polyline text format. Each coordinate is rounded
 * to five decimal places and stored as a signed difference from the previous point. That
 * difference is zigzag-folded so the sign sits in the low bit, then written as 5-bit chunks offset
 * by 63 into printable characters. decode reverses this, alternating latitude and longitude and
 * accumulating the deltas.
 */
package org.belrotro.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.belrotro.common.model.LatLng;

/**
 * PolylineEncoding class for converting polyline encoded string to List<LatLng> list and vice versa.
 */
public class PolylineEncoding {
    private static final int MIN_NUM_CHAR_CODE = 63;
    private static final int MIN_NUM_BINARY = 0x1F;
    private static final double POLYLINE_FACTOR = 1e5;

    public static List<LatLng> decode(final String encodedPath) {
        final int len = encodedPath.length();
        final List<LatLng> path = new ArrayList<>(len / 2);
        int index = 0;
        int latitude = 0;
        int longitude = 0;

        while (index < len) {
            int temp;
            int shift = 0;
            // starting at 1 compensates for the extra "- 1" applied to every chunk
            int result = 1;
            do {
                // Each char minus 63 is a chunk whose 0x20 bit marks that more chunks follow;
                // subtracting one more turns that test into temp >= 0x1F. For example, "A" (65)
                // gives temp 1 and result 2, which unfolds to +1, that is 0.00001 degrees. "@"
                // (64) gives result 1, which is odd, so it unfolds to ~0 = -1.
                temp = encodedPath.charAt(index++) - MIN_NUM_CHAR_CODE - 1;
                result += temp << shift;
                shift += 5;
            } while (temp >= MIN_NUM_BINARY);
            latitude += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 1;
            do {
                temp = encodedPath.charAt(index++) - MIN_NUM_CHAR_CODE - 1;
                result += temp << shift;
                shift += 5;
            } while (temp >= MIN_NUM_BINARY);
            longitude += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            path.add(new LatLng(latitude * 1e-5, longitude * 1e-5));
        }
        return path;
    }

    public static String encode(LatLng[] path) {
        return encode(Arrays.asList(path));
    }

    public static String encode(List<LatLng> path) {
        long lastLat = 0;
        long lastLng = 0;
        final StringBuffer result = new StringBuffer();
        for (LatLng point : path) {
            long lat = Math.round(point.getLatitude() * POLYLINE_FACTOR);
            long lng = Math.round(point.getLongitude() * POLYLINE_FACTOR);
            // Only the difference from the previous point is written, so the first point is
            // measured from 0,0.
            long dlat = lat - lastLat;
            long dlng = lng - lastLng;
            encode(dlat, result);
            encode(dlng, result);
            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    private static void encode(long v, StringBuffer result) {
        // This is the zigzag fold, the inverse of the decoder's unfold: -1 becomes 1 and 1 becomes
        // 2, so small magnitudes of either sign stay short.
        v = (v < 0) ? ~(v << 1) : (v << 1);
        while (v >= 0x20) {
            // The low 5 bits go first, flagged with 0x20 while more bits remain. For example, 2 is
            // below 0x20, so it is written as a single char, 2 + 63 = 'A'.
            result.append(Character.toChars((int) ((0x20 | (v & 0x1f)) + MIN_NUM_CHAR_CODE)));
            v >>= 5;
        }
        result.append(Character.toChars((int) (v + MIN_NUM_CHAR_CODE)));
    }
}
