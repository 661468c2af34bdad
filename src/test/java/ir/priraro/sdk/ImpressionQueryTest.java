/*
 * Checks the impression query that ImpressionRequestBuilder builds for an MRect. Values are
 * URL-encoded as UTF-8, and every field is a key=value pair, even one with no value. The ad type,
 * size, target restriction and package fields carry what was given. The device id holds an
 * ampersand, so a failure to encode it would show.
 */
package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImpressionQueryTest {

    @Test
    public void queryHoldsRequestAndDeviceFieldsEncodedWithNullSentEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An unencoded & would split this value into a separate query pair.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "id&1");
        String query = new ImpressionRequestBuilder(context, "unit/1 \u00e4", MagnetStepType.MRect, false)
                .setAdWidth(300).setAdHeight(250).build().toQueryString();

        // The slash becomes %2F, the space becomes +, and ä becomes its two UTF-8 bytes, %C3%A4.
        assertTrue(query, query.contains("AdUnitId=unit%2F1+%C3%A4"));
        assertTrue(query, query.contains("DeviceId=id%261"));
        Map<String, String> fields = new HashMap<>();
        for (String pair : query.split("&")) {
            // A limit of -1 keeps a trailing empty value, so "IMEI=" splits into two parts and a
            // null IMEI reads back as an empty string.
            String[] kv = pair.split("=", -1);
            assertEquals(pair, 2, kv.length);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("", fields.get("IMEI"));
        assertEquals("MRect", fields.get("AdType"));
        assertEquals("300", fields.get("AdWidth"));
        assertEquals("250", fields.get("AdHeight"));
        assertEquals("Both", fields.get("TargetRestriction"));
        assertEquals(context.getPackageName(), fields.get("PackageName"));
    }
}
