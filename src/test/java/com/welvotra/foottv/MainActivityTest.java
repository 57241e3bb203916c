/*
 * Launches MainActivity in Robolectric and drives its four tabs against the local FeedServer,
 * which starts once per test class on a free port. Before each test, the JVM's HTTP proxy
 * properties point at that server, so the app's feed and image requests reach it. Each test then
 * reads the views the fragments fill. Helpers find a tab's fragment by its pager tag, build rows
 * straight from the list's adapter, fake a pull gesture, and wait for the asynchronous loads by
 * polling while they advance the main looper.
 */
package com.welvotra.foottv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotra.foottv.adapters.CalendarMatchAdapter;
import com.welvotra.foottv.fragments.CalendarFragment;
import com.welvotra.foottv.fragments.RankFragment;
import com.welvotra.foottv.fragments.ScoresFragment;
import com.welvotra.foottv.fragments.UpdatesFragment;
import com.welvotra.foottv.models.Match;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import scoresexample.FeedServer;

/** The app, launched from MainActivity as a user launches it, against the stand-in feed host. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static FeedServer feed;

    private MainActivity activity;
    private ViewPager pager;

    @BeforeClass
    public static void startFeed() throws IOException {
        // Port 0 lets the server take a free port; port() reports which one it took.
        feed = new FeedServer(Paths.get("stubs/feed"), 0);
    }

    @AfterClass
    public static void stopFeed() {
        feed.stop();
    }

    @Before
    public void launch() {
        // The JVM's proxy settings send the app's plain HTTP requests to the local server, so the
        // app's host names need no change. They are set again before each launch because one test
        // changes the port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + feed.port());
        // setup() takes the activity through create, start, resume and visible, so the first
        // pages' fragments exist and have sent their first requests.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = activity.findViewById(R.id.pager);
    }

    @Test
    public void startsWithFourTabsInOrder() {
        Class<?>[] fragments = {ScoresFragment.class, CalendarFragment.class, RankFragment.class, UpdatesFragment.class};
        // The expected titles are the French tab strings, in the same order as TITLES and the
        // switch in MainActivity.
        String[] titles = {"Live", "Calendrier", "Classements", "Nouveautés"};
        assertEquals(4, pager.getAdapter().getCount());
        for (int tab = 0; tab < 4; tab++) {
            // Selecting the tab makes the pager create its fragment before page() looks it up by
            // tag.
            pager.setCurrentItem(tab, false);
            assertEquals(titles[tab], pager.getAdapter().getPageTitle(tab));
            assertEquals(fragments[tab], page(tab).getClass());
        }
    }

    @Test
    public void liveShowsTodaysMatchesPerCompetition() {
        ListView list = list(0);
        // Six rows count the competition headers along with the matches: row 0 heads Ligue 1 and
        // row 4 heads Premier League.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Ligue 1", texts(row(list, 0), R.id.textViewTitle));
        View match = row(list, 1);
        assertEquals("Lyon 1 - 0 Nantes 67' 13:00",
                texts(match, R.id.domicile, R.id.score, R.id.exterieur, R.id.textViewTime, R.id.textViewHour));
        // A running match's time is expected in opaque red: alpha FF, red AA, no green or blue.
        assertEquals(0xFFAA0000, ((TextView) match.findViewById(R.id.textViewTime)).getCurrentTextColor());
        assertEquals("Premier League", texts(row(list, 4), R.id.textViewTitle));
        assertEquals("Live", label(0));
        // The body goes straight to the page's responseComplete, with no request, to check that
        // the list is rebuilt from that body alone: its one competition becomes row 0.
        ReflectionHelpers.callInstanceMethod(page(0), "responseComplete",
                ReflectionHelpers.ClassParameter.from(String.class, "[{\"name\":\"Coupe\"}]"));
        assertEquals("Coupe", texts(row(list, 0), R.id.textViewTitle));
    }

    @Test
    public void dayControlsLoadTheOtherDays() {
        ListView list = list(0);
        click(0, R.id.nextDay);
        // The label changes only when the next day's response arrives, so the test waits until it
        // reads tomorrow in date()'s d/M/yyyy form.
        waitFor(() -> label(0).equals(date(1)));
        assertEquals("Tottenham", texts(row(list, 1), R.id.domicile));
        // Two presses take the offset from +1 to -1. The request for 0 that the first press sends
        // is cancelled by the second, so the test waits only for yesterday.
        click(0, R.id.previousDay);
        click(0, R.id.previousDay);
        waitFor(() -> label(0).equals(date(-1)));
        assertEquals("Paris SG", texts(row(list, 1), R.id.domicile));
        click(0, R.id.nextDay);
        // At offset 0 the Live tab's label reads "Live" rather than a date.
        waitFor(() -> label(0).equals("Live"));
    }

    @Test
    public void calendarLabelsTomorrowDemain() {
        list(1);
        // The Calendar tab shows today as a date and tomorrow as "Demain"; two days on, it is a
        // date again.
        assertEquals(date(0), label(1));
        click(1, R.id.nextDay);
        waitFor(() -> label(1).equals("Demain"));
        click(1, R.id.nextDay);
        waitFor(() -> label(1).equals(date(2)));
    }

    @Test
    public void pullingReloadsEachList() {
        // Only tabs 0 to 2 have a list; the Updates tab has none.
        for (int tab = 0; tab < 3; tab++) {
            ListView list = list(tab);
            ListAdapter before = list.getAdapter();
            SwipeRefreshLayout layout = page(tab).getView().findViewById(R.id.pullToRefreshLayout);
            pull(layout);
            // The pull sets the indicator on at once, and it stays on until the request ends.
            assertTrue(layout.isRefreshing());
            // A new adapter object means the response has been applied; the success path must then
            // have turned the indicator off.
            waitFor(() -> list.getAdapter() != before);
            assertFalse(layout.isRefreshing());
        }
    }

    @Test
    public void aFailingFeedStopsTheIndicatorAndLeavesTheScreenUsable() throws IOException {
        ListView list = list(0);
        ListAdapter before = list.getAdapter();
        SwipeRefreshLayout layout = page(0).getView().findViewById(R.id.pullToRefreshLayout);
        // A port is bound and closed at once, so nothing should be listening on it and the next
        // request through that proxy fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        pull(layout);
        waitFor(() -> !layout.isRefreshing());
        // The same adapter object shows that a failure leaves the list as it was.
        assertSame(before, list.getAdapter());
        // With the proxy back on the server, a day change must load again, which shows the
        // fragment still works after a failure.
        System.setProperty("http.proxyPort", "" + feed.port());
        click(0, R.id.nextDay);
        waitFor(() -> label(0).equals(date(1)));
    }

    @Test
    public void tappingARunningMatchOpensItsDetails() {
        // Position 1 is the Lyon–Nantes match, under the Ligue 1 header at 0.
        list(0).performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsMatchActivity.class.getName(), intent.getComponent().getClassName());
        DetailsMatchActivity details = Robolectric.buildActivity(DetailsMatchActivity.class, intent).setup().get();
        assertEquals("Lyon Nantes 67' 13:00 1 0", texts(details.getWindow().getDecorView(), R.id.domTeam,
                R.id.extTeam, R.id.timeMatch, R.id.hourMatch, R.id.domTextScore, R.id.extTextScore));
        // The shadow WebView only records the URL it was asked to load. The URL carries the tapped
        // match's id, 201.
        assertEquals("http://scores.example/Scripts/Foot/new-details-foot-live.php?id_match=201",
                shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void headersAndBlankTimesOpenNothingAndAScoreWithoutOneDashGivesBlankHalves() {
        ListView list = list(0);
        // A header row (0) and a match with a blank time (3) must start nothing.
        // getNextStartedActivity gives null when nothing was started and uses up each intent it
        // returns.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 3, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Reporté", intent.getStringExtra("time"));
        // The joined extras come out empty only if both are empty strings; two nulls would join to
        // "nullnull".
        assertEquals("", intent.getStringExtra("domB") + intent.getStringExtra("extB"));
    }

    @Test
    public void calendarShowsTodaysBroadcastsWithLogos() {
        ListView list = list(1);
        // The Calendar list has three rows for today, with no headers among them.
        assertEquals(3, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Lyon Nantes France 13h00",
                texts(row, R.id.firstLine, R.id.secondLine, R.id.thirdLine, R.id.textViewHour));
        // icon() gives the resource the drawable was made from, so this checks that a "direct"
        // broadcast shows the direct drawable.
        assertEquals(R.drawable.direct, icon(row));
        // The channel and competition logos load asynchronously from the server's images, so the
        // test waits for both.
        waitFor(() -> logo(row, R.id.iconChaine) && logo(row, R.id.iconCompet));
    }

    @Test
    public void calendarHourColourComparesKickoffWithNow() {
        TimeZone saved = TimeZone.getDefault();
        // In a zone where it is now noon, 9h is long past, 11h has started and 14h is to come;
        // yesterday is past and tomorrow to come, whatever the hour.
        int utcHour = Instant.now().atZone(ZoneOffset.UTC).getHour();
        // The offset is 12 minus the UTC hour, so local time reads noon. At 15h UTC it gives
        // "GMT-03:00", and at 0h UTC "GMT+12:00". %+03d always writes a sign and two digits, and
        // the range -11 to +12 stays within valid GMT offsets.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        try {
            Match[] matches = {match("09:00", "direct"), match("11:00", "direct"), match("14:00", "direct"),
                    match("14:00", "direct"), match("09:00", "direct")};
            // LocalDate.now() here reads the zone just set, so "yesterday" and "tomorrow" are
            // relative to the shifted noon.
            matches[3].heure = LocalDate.now().minusDays(1) + " 14:00:00";
            matches[4].heure = LocalDate.now().plusDays(1) + " 09:00:00";
            CalendarMatchAdapter adapter = new CalendarMatchAdapter(activity, matches);
            // Green is past (9h and yesterday), red has started (11h) and grey is to come (14h and
            // tomorrow). The adapter's cut-off between started and past therefore lies between one
            // and three hours after kickoff.
            int[] colours = {0xFF00AA00, 0xFFAA0000, 0xFF555555, 0xFF00AA00, 0xFF555555};
            for (int i = 0; i < 5; i++) {
                View row = adapter.getView(i, null, new ListView(activity));
                assertEquals(colours[i], ((TextView) row.findViewById(R.id.textViewHour)).getCurrentTextColor());
            }
        } finally {
            // The default zone is restored even when an assertion fails, so later tests see the
            // real one.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void calendarIconFollowsRetransmissionAndAt2xLogoNamesStay() {
        Match suffixed = match("20:00", "direct");
        // Logo names that end in @2x.png must still load; the test waits for them below.
        suffixed.chaine = "bein1@2x.png";
        suffixed.compet = "premierleague@2x.png";
        CalendarMatchAdapter adapter = new CalendarMatchAdapter(activity,
                new Match[]{match("20:00", "differe"), match("20:00", "rediffusion"), suffixed, match("20:00", "autre")});
        View[] rows = new View[4];
        for (int i = 0; i < 4; i++) {
            rows[i] = adapter.getView(i, null, new ListView(activity));
        }
        assertEquals(R.drawable.differe, icon(rows[0]));
        assertEquals(R.drawable.rediffusion, icon(rows[1]));
        assertEquals(R.drawable.direct, icon(rows[2]));
        // An unknown retransmission value such as "autre" leaves the icon with no drawable.
        assertNull(((ImageView) rows[3].findViewById(R.id.iconRetransmission)).getDrawable());
        waitFor(() -> logo(rows[2], R.id.iconChaine) && logo(rows[2], R.id.iconCompet));
    }

    @Test
    public void rankingsShowARowPerRankingUnderItsCountry() {
        ListView list = list(2);
        // There are three country headers, at rows 0, 3 and 5, each followed by its rankings; row
        // 2 is Ligue 2 under France.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("France", texts(row(list, 0), R.id.textViewTitle));
        View rank = row(list, 2);
        assertEquals("Ligue 2", texts(rank, R.id.textViewLabel));
        assertEquals("Angleterre", texts(row(list, 3), R.id.textViewTitle));
        assertEquals("Italie", texts(row(list, 5), R.id.textViewTitle));
        waitFor(() -> logo(rank, R.id.iconRank));
        list.performItemClick(null, 2, 2);
        // Tapping a ranking is expected to log its position, "2", under the tag "click", which
        // ShadowLog captures.
        assertTrue(ShadowLog.getLogsForTag("click").stream().anyMatch(log -> log.msg.equals("2")));
    }

    @Test
    public void updatesTabShowsTheUpdatesPage() {
        pager.setCurrentItem(3, false);
        // The Updates page's root view is itself a TextView whose text starts with this French
        // heading.
        assertTrue(((TextView) page(3).getView()).getText().toString().startsWith("Mises à jour"));
    }

    @Test
    public void aLoadedAdGivesTheLiveListAWeight() {
        // idle() runs the callback that AdView.loadAd posts to the main looper; after it, the list
        // container's layout weight is expected to be 1.
        shadowOf(Looper.getMainLooper()).idle();
        View list = page(0).getView().findViewById(R.id.pullToRefreshLayout);
        assertEquals(1f, ((LinearLayout.LayoutParams) list.getLayoutParams()).weight, 0f);
    }

    private Fragment page(int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The lookup
        // gives null for a tab the pager has not created yet.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
    }

    private ListView list(int tab) {
        // Selecting the tab first makes the page exist; the wait then lasts until the first
        // response has set an adapter.
        pager.setCurrentItem(tab, false);
        ListView list = page(tab).getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private void click(int tab, int id) {
        page(tab).getView().findViewById(id).performClick();
    }

    private String label(int tab) {
        return texts(page(tab).getView(), R.id.dateTextView);
    }

    /**
     * Passing no recycled view builds a fresh row from the adapter's current data, whether or not
     * that row is on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The texts are joined with single spaces: domicile, score and exterieur give "Lyon 1 - 0
     * Nantes". An id that is not a TextView throws ClassCastException.
     */
    private static String texts(View parent, int... ids) {
        StringJoiner texts = new StringJoiner(" ");
        for (int id : ids) {
            texts.add(((TextView) parent.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the drawable resource the image was inflated from, to compare
        // with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iconRetransmission)).getDrawable()).getCreatedFromResId();
    }

    private static boolean logo(View row, int id) {
        return ((ImageView) row.findViewById(id)).getDrawable() != null;
    }

    private static String date(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // The pattern has no leading zeros on day or month, and it uses the default time zone at
        // the moment of the call.
        return new SimpleDateFormat("d/M/yyyy").format(day.getTime());
    }

    private static Match match(String kickoff, String retransmission) {
        Match match = new Match();
        // LocalDate prints as yyyy-MM-dd, so a kickoff of "09:00" gives today's date followed by "
        // 09:00:00".
        match.heure = LocalDate.now() + " " + kickoff + ":00";
        match.retransmission = retransmission;
        match.chaine = "bein1.png";
        match.compet = "premierleague.png";
        return match;
    }

    /** Drags the list down as a finger does, then ends the spinner's animation, which Robolectric never draws. */
    private static void pull(ViewGroup layout) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // The events are DOWN at y 10, then MOVE to 60 and 400, then UP, 10 ms apart, down the
            // middle of the layout: a 390-pixel drag, meant to pass the layout's trigger distance.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], layout.getWidth() / 2f, ys[i], 0));
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                ReflectionHelpers.callInstanceMethod(layout.getChildAt(i), "onAnimationEnd");
            }
        }
    }

    /** Lets the network threads and the main looper run until done holds, for ten seconds at most. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Up to 1000 rounds of a 10 ms sleep bound the wait in real time.
            assertTrue("timed out", i < 1000);
            try {
                // The sleep gives Volley's network threads real time to fetch.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Robolectric's main looper does not run by itself. Moving its clock 50 ms runs
            // whatever is due, including the responses Volley posts back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
