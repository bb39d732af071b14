/*
 * Robolectric tests of the locations screens and the code behind them. The screens are a nearby
 * list sorted by distance, a map with a drawer list and a popup, and a location detail. The tests
 * also cover the XML parser and the distance sorting. setUp restarts the shared LocationTracker
 * before granting permission, and tests deny permission again when they need the unpermitted path.
 * Device fixes go through the shadow LocationManager and take effect after AppTest.settle. Screens
 * are opened from the home list by item title, rows are read from recycler_view as their texts
 * joined by a bar, and started intents are read from the shadow application.
 */
package com.lanmetra.thechurchapp.handlers.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.LocationTracker;
import com.lanmetra.util.PermissionGrantHelper;
import com.lanmetra.widgets.tcaMapView.TCAMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The locations screens of the sample app (stubs/content/WFZHQ2/locations.xml). */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {
    /**
     * Fine and coarse location are granted and denied together, so the app never sees one without
     * the other.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTest.reset();
        LocationTracker.getInstance().start(); // not yet permitted: forgets the location an earlier test left
        // Granted only after the restart above, so the tracker's start ran while permission was
        // still missing.
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    private Activity open(String itemTitle) throws Exception {
        Activity home = AppTest.start(new Intent(app, MainActivity.class).putExtra("appKey", "WFZHQ2"));
        ListView list = home.findViewById(R.id.home_list);
        // Compares each adapter item itself with the title and does not stop at a match, so every
        // row with that title is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (itemTitle.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        return AppTest.next();
    }

    private static List<String> rows(Activity activity) {
        // Settles first so pending fixes, sorting and adapter updates are applied; only the
        // children currently laid out are read.
        AppTest.settle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join("|", AppTest.texts(list.getChildAt(i))));
        return rows;
    }

    private static View row(Activity activity, int index) {
        // Settles before reading the child at that position so it reflects the latest order.
        AppTest.settle();
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(index);
    }

    private void moveDeviceTo(double latitude, double longitude) {
        // Both the wall-clock time and the elapsed realtime are set, which Android needs for a
        // complete Location; settling afterwards lets the listeners run.
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppTest.settle();
    }

    private static void tap(View view, float x, float y) {
        // Down and up at the same point and time form a tap with no movement; the settle lets any
        // posted handling run.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        AppTest.settle();
    }

    private Intent nextIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void nearbyListAsksForLocationSortsByDistanceAndOpensDetail() throws Exception {
        // With permission denied, the list shows feed order without distances and requests
        // permission with request code 3.
        shadowOf(app).denyPermissions(PERMISSIONS);
        Activity list = open("Our Locations");
        assertEquals(Arrays.asList("Riverside Campus|120 River Road, Springfield", "Hillcrest Campus|48 Hillcrest Avenue, Eugene",
                "Northgate Chapel|9 Northgate Lane, Eugene"), rows(list));
        assertEquals(3, shadowOf(list).getLastRequestedPermission().requestCode);

        // Granting and replaying the result for code 3 lets the list track; a fix next to
        // Northgate then puts it first at 0.1 mi and Riverside last.
        shadowOf(app).grantPermissions(PERMISSIONS);
        list.onRequestPermissionsResult(3, PERMISSIONS, new int[]{0, 0});
        moveDeviceTo(44.0990, -123.1100);
        List<String> sorted = rows(list);
        assertEquals("Northgate Chapel|9 Northgate Lane, Eugene|0.1 mi", sorted.get(0));
        assertTrue(sorted.get(2), sorted.get(2).startsWith("Riverside Campus|120 River Road, Springfield|"));

        row(list, 0).performClick();
        assertTrue(AppTest.texts(AppTest.next().getWindow().getDecorView()).contains("Northgate Chapel"));
    }

    @Test
    public void nearbyListMapAndBlockPageShowTheSameAfterRecreation() throws Exception {
        // For the nearby list, the map and a block page, the fragment_container texts must match
        // before and after AppTest.recreate, with the item title as the failure message.
        for (String item : new String[] {"Our Locations", "Locations Map", "Welcome"}) {
            Activity screen = open(item);
            List<String> texts = AppTest.texts(screen.findViewById(R.id.fragment_container));
            assertEquals(item, texts, AppTest.texts(AppTest.recreate(screen).findViewById(R.id.fragment_container)));
        }
    }

    @Test
    public void mapSelectsFromTheDrawerAndPopupOpensDetail() throws Exception {
        Activity map = open("Locations Map");
        View popup = map.findViewById(R.id.locationPopup);
        // The popup starts INVISIBLE and, once a drawer row is clicked, shows that location's
        // title and display address.
        assertEquals(View.INVISIBLE, popup.getVisibility());

        row(map, 1).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(Arrays.asList("Hillcrest Campus", "48 Hillcrest Avenue, Eugene"), AppTest.texts(popup));

        popup.performClick();
        assertTrue(AppTest.texts(AppTest.next().getWindow().getDecorView()).contains("Hillcrest Campus"));
    }

    @Test
    public void mapOfAnEmptyFeedShowsNoContent() throws Exception {
        // Built directly rather than from the home list: a titled feed with no locations, shown as
        // a map, displays no_content and hides the drawer button.
        LocationsHandler empty = new LocationsHandler();
        empty.display = "map";
        empty.loadData("<locations><title>Nothing yet</title></locations>");
        empty.navigate(app);
        Activity map = AppTest.next();
        assertEquals(View.VISIBLE, map.findViewById(R.id.no_content).getVisibility());
        assertEquals(View.INVISIBLE, map.findViewById(R.id.drawerMenuButton).getVisibility());
    }

    @Test
    public void detailShowsAddressAndFieldsAndOpensDirectionsBrowserAndDialer() throws Exception {
        // No fix is known after setUp, so row 0 is the first location in feed order; its info area
        // shows the title, the two-line complete address and Directions.
        row(open("Our Locations"), 0).performClick();
        Activity detail = AppTest.next();
        assertEquals(Arrays.asList("Riverside Campus", "120 River Road\nSpringfield, OR 97477", "Directions"),
                AppTest.texts(detail.findViewById(R.id.infoContainer)));
        ViewGroup items = detail.findViewById(R.id.itemsContainer);
        assertEquals(Arrays.asList("Location", "120 River Road, Springfield", "Service Times", "Sundays 9:00 and 11:00",
                "Website", "https://wfzhq2.example.org/riverside", "Phone", "541-555-0100"), AppTest.texts(items));

        // Directions opens a maps URL with the location's latitude and longitude as destination;
        // the untyped Service Times field at child 1 starts nothing.
        detail.findViewById(R.id.directions).performClick();
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=44.0462,-123.022", nextIntent().getDataString());
        items.getChildAt(1).performClick();
        assertNull(nextIntent());
        items.getChildAt(2).performClick();
        // The website field starts ACTION_VIEW on its URL and the phone field starts ACTION_DIAL
        // on a tel: URI.
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW + " https://wfzhq2.example.org/riverside", browser.getAction() + " " + browser.getDataString());
        items.getChildAt(3).performClick();
        Intent dialer = nextIntent();
        assertEquals(Intent.ACTION_DIAL + " tel:541-555-0100", dialer.getAction() + " " + dialer.getDataString());
    }

    @Test
    public void brokenLocationIsSkippedAndTheFeedTitleIsTheScreenTitle() throws Exception {
        // The broken location in the feed gets no row, leaving three, and the action bar shows the
        // feed's own title rather than the home item's.
        Activity list = open("Our Locations");
        assertEquals(3, rows(list).size());
        assertEquals("Our Campuses", ((TextView) list.findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void parsesALocationAndRejectsOneWithoutTitleOrPosition() {
        // Trailing space in the title is trimmed, escaped HTML in a field becomes plain text, and
        // typed website and phone fields get browser and phone handlers while the untyped one gets
        // none.
        Location location = new LocationXmlParser().parse("<location><title>St&#160;Mark </title><address>1 Main St</address>"
                + "<state>OR</state><latitude>44.5</latitude><longitude>-123</longitude><field name=\"Web\" type=\"website\">"
                + "https://x.example.org</field><field name=\"Call\" type=\"phone\">555 0100</field>"
                + "<field name=\"Hours\">&lt;b&gt;Daily&lt;/b&gt;</field></location>");
        assertEquals("St Mark", location.title);
        // The display address is the address alone, while the complete address joins address and
        // state on separate lines.
        assertEquals("1 Main St", location.getDisplayAddress());
        assertEquals("1 Main St\nOR", location.getCompleteAddress());
        assertTrue(location.getItems().get(0).getNavigationHandler() instanceof ExternalBrowserHandler);
        assertTrue(location.getItems().get(1).getNavigationHandler() instanceof PhoneHandler);
        assertNull(location.getItems().get(2).getNavigationHandler());
        assertEquals("Daily", location.getItems().get(2).subtitle);

        // A location without an address still parses, with a null display address.
        assertNull(new LocationXmlParser().parse("<location><title>A</title><latitude>1</latitude><longitude>2</longitude></location>")
                .getDisplayAddress());
        // A non-numeric latitude, a latitude of 91 (outside -90 to 90) or a missing title makes
        // parse return null.
        assertNull(new LocationXmlParser().parse("<location><title>A</title><latitude>north</latitude><longitude>2</longitude></location>"));
        assertNull(new LocationXmlParser().parse("<location><title>A</title><latitude>91</latitude><longitude>2</longitude></location>"));
        assertNull(new LocationXmlParser().parse("<location><latitude>1</latitude><longitude>2</longitude></location>"));
    }

    @Test
    public void distanceIsUnknownUntilAFixThenNearestComesFirst() {
        LocationsHandler handler = new LocationsHandler();
        // Feed order is Far, Near, Mid.
        handler.loadData("<locations><title>T</title>" + location("Far", 45, -122) + location("Near", 44.1, -123.1)
                + location("Mid", 44.5, -123) + "</locations>");
        // Grants through the helper with a null argument; before any fix the distance is -1 and
        // sorting keeps feed order.
        PermissionGrantHelper.onPermissionGranted(null);
        handler.sortLocations();
        assertEquals(-1f, LocationTracker.getDistance(handler.getLocations().get(0)), 0f);
        assertEquals("Far Near Mid", titles(handler));

        // After a fix at Near's exact position, Near sorts first at about 0 m (within 1 m), then
        // Mid, then Far.
        moveDeviceTo(44.1, -123.1);
        handler.sortLocations();
        assertEquals("Near Mid Far", titles(handler));
        assertEquals(0f, LocationTracker.getDistance(handler.getLocations().get(0)), 1f);
        // 1609.344 m is one mile, shown in miles under the US locale and as 1.6 km under Canada;
        // the finally block restores US so later tests are unaffected.
        assertEquals("1.0 mi", LocationTracker.formatDistance(1609.344f));
        Locale.setDefault(Locale.CANADA);
        try {
            assertEquals("1.6 km", LocationTracker.formatDistance(1609.344f));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    private static String location(String title, double latitude, double longitude) {
        // Doubles print with Java's default formatting, so an int argument like 45 appears as
        // 45.0.
        return "<location><title>" + title + "</title><latitude>" + latitude + "</latitude><longitude>" + longitude + "</longitude></location>";
    }

    private static String titles(LocationsHandler handler) {
        StringBuilder titles = new StringBuilder();
        // Separates titles with single spaces and adds none before the first.
        for (Location location : handler.getLocations()) titles.append(titles.length() > 0 ? " " : "").append(location.title);
        return titles.toString();
    }

    @Test
    public void aPinTapSelectsTheSameLocationInPopupAndListAndAnEmptyTapClearsIt() throws Exception {
        Activity map = open("Locations Map");
        View popup = map.findViewById(R.id.locationPopup);
        // The map view is contentContainer's first child; pin 2 is shown with a hit rect covering
        // the whole view, so a tap at the centre selects it.
        TCAMapView mapView = (TCAMapView) ((ViewGroup) map.findViewById(R.id.contentContainer)).getChildAt(0);
        mapView.showPin(2, new ArrayList<>(Arrays.asList(new Rect(0, 0, mapView.getWidth(), mapView.getHeight()))));
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        assertEquals(Arrays.asList("Northgate Chapel", "9 Northgate Lane, Eugene"), AppTest.texts(popup));
        // The pin tap checks the matching drawer row and unchecks the one clicked earlier.
        assertTrue(((Checkable) row(map, 2)).isChecked());
        assertFalse(((Checkable) row(map, 1)).isChecked());

        tap(mapView, 1, 1);
        // Idling the main looper for a second gives any delayed hide time to run before the popup
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, popup.getVisibility());
    }

    @Test
    public void nearbyListOpensNearestFirstWithALastKnownLocation() throws Exception {
        // A fix delivered before the list opens is used at once, so the nearest campus to that
        // point is the first row.
        moveDeviceTo(44.0521, -123.0868);
        assertTrue(rows(open("Our Locations")).get(0).startsWith("Hillcrest Campus|"));
    }

    @Test
    public void aFixAfterTheNearbyListIsClosedIsIgnored() throws Exception {
        FragmentManager fragments = ((FragmentActivity) open("Our Locations")).getSupportFragmentManager();
        // The list fragment is removed before the fix arrives; the test passes as long as
        // delivering the fix afterwards does not throw.
        fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();
        moveDeviceTo(44.0990, -123.1100);
    }

    @Test
    public void mapKeepsTheSelectedLocationWhenAFixReordersThem() throws Exception {
        Activity map = open("Locations Map");
        // Selecting Hillcrest and then a fix that moves it to row 0 shows that the check mark and
        // the popup's target follow the location, not the position.
        row(map, 1).performClick();
        moveDeviceTo(44.0521, -123.0868);
        assertTrue(((Checkable) row(map, 0)).isChecked());
        assertFalse(((Checkable) row(map, 1)).isChecked());
        map.findViewById(R.id.locationPopup).performClick();
        assertTrue(AppTest.texts(AppTest.next().getWindow().getDecorView()).contains("Hillcrest Campus"));
    }
}
