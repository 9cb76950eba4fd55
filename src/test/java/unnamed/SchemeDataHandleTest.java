/*
 * Checks which action SchemeDataHandle makes from an Intent: the Intent action, the data URI and
 * any push-caller extras choose the action, and the result is compared by its toString, which
 * lists what it holds and its protocolId, needResponse and needCallback flags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeDataHandleTest {
    /**
     * The tail of an action on which no flag was set: protocolId 0, needResponse true,
     * needCallback false.
     */
    private static final String PLAIN = " protocolId=0 needResponse=true needCallback=false";

    private static String action(String action, String uri, String caller) {
        Intent intent = new Intent(action, uri == null ? null : Uri.parse(uri));
        if (caller != null) {
            intent.putExtra("key_caller", caller).putExtra("key_title", "标题").putExtra("key_message", "消息");
        }
        // String.valueOf turns a null result into the text null, so cases that make no action
        // compare as null.
        return String.valueOf(new SchemeDataHandle().handleDataToAction(intent));
    }

    private static String scheme(String uri) {
        return action(Intent.ACTION_VIEW, uri, null);
    }

    @Test
    public void schemeHostsMapToTheHostsActions() {
        assertEquals("NaviAction[amapauto://navi?lat=30.2&lon=120.1]" + PLAIN, scheme("amapauto://navi?lat=30.2&lon=120.1"));
        // Some hosts set their own flags, here protocolId 5012.
        assertEquals("RoutePreferAction[androidauto://naviRoutePrefer] protocolId=5012 needResponse=true needCallback=false",
                scheme("androidauto://naviRoutePrefer"));
        assertEquals("SearchAction[PageJumpModel{pageType=1}]" + PLAIN, scheme("amapauto://searchBase"));
        assertEquals("LocationAction[0, true]" + PLAIN, scheme("amapauto://myLocation"));
        assertEquals("OfflineDataAction[5]" + PLAIN, scheme("amapauto://openUsbGuide"));
        // A do-nothing host, an unknown host, a URI with no host and an Intent without data all
        // give no action.
        assertEquals("null", scheme("amapauto://launch_do_nothing"));
        assertEquals("null", scheme("amapauto://unknownHost"));
        assertEquals("null", scheme("amapauto:///path"));
        assertEquals("null", action(Intent.ACTION_VIEW, null, null));
    }

    @Test
    public void voiceOperationsFollowOperType() {
        assertEquals("MapViewAction[] protocolId=5026 needResponse=false needCallback=true",
                scheme("amapauto://voiceOper?operType=1"));
        assertEquals("BackToMapAction[BackToMapModel{type=3}] protocolId=5029 needResponse=false needCallback=false",
                scheme("amapauto://voiceOper?operType=2"));
        assertEquals("MapOperaAction[?switchView=4]" + PLAIN, scheme("amapauto://voiceOper?operType=10"));
        assertEquals("ShareTripAction[ShareTripByTelNumModel{telNum=13800000000}] protocolId=5028 needResponse=false"
                + " needCallback=false", scheme("amapauto://voiceOper?operType=11&parameters=13800000000"));
        // operType 4, a value that is not a number and a missing operType all give no action.
        assertEquals("null", scheme("amapauto://voiceOper?operType=4"));
        assertEquals("null", scheme("amapauto://voiceOper?operType=abc"));
        assertEquals("null", scheme("amapauto://voiceOper"));
    }

    @Test
    public void pushedCallersOpenFeaturesAndGroups() {
        assertEquals("AutoAction[amapauto://openFeature?featureName=auto]" + PLAIN,
                action(Intent.ACTION_VIEW, "amapauto://openFeature?featureName=auto", "value_caller_push"));
        // Only some feature names make an action: openUrl from a push gives none.
        assertEquals("null", action(Intent.ACTION_VIEW, "amapauto://openFeature?featureName=openUrl", "value_caller_push"));
        // The group action takes its title and message from the key_title and key_message extras.
        assertEquals("GroupAction[标题, 消息, amapauto://agroup?id=1]" + PLAIN,
                action(Intent.ACTION_VIEW, "amapauto://agroup?id=1", "value_caller_push"));
    }

    @Test
    public void geoUrisWithViewzaGiveAPointAndName() {
        assertEquals("GeoAction[30.25, 120.16, 西湖]" + PLAIN,
                action("android.intent.action.VIEWZA", "geo:30.25,120.16?q=西湖", null));
        // A part that is not a number becomes 0.0, and the name is taken from the query with or
        // without q=.
        assertEquals("GeoAction[0.0, 0.0, 西湖]" + PLAIN, action("android.intent.action.VIEWZA", "geo:abc?q=西湖", null));
        assertEquals("GeoAction[0.0, 120.0, 灵隐寺]" + PLAIN, action("android.intent.action.VIEWZA", "geo:x,120?灵隐寺", null));
        // Geo URIs need the VIEWZA action, and VIEWZA needs a geo URI.
        assertEquals("null", action(Intent.ACTION_VIEW, "geo:30.25,120.16?q=西湖", null));
        assertEquals("null", action("android.intent.action.VIEWZA", "http://example.org/", null));
    }
}
