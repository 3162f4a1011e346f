/*
 * Robolectric tests that sign in, open the main activity on the notifications fragment and check
 * its rows, period buttons, filter buttons, toolbar search and the violation-type choice list.
 * Each test starts from setUp, which signs in, builds the activity, empties the Room database on a
 * background thread, shows the fragment and idles the main looper. Rows are read from the
 * RecyclerView's adapter only after the refresher stops, because loading finishes asynchronously.
 * Chosen violation types are read back from Room through ViolationTypeCallable and polled until
 * the expected count is stored.
 */
package com.ixralin.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixralin.R;
import com.ixralin.TestSupport;
import com.ixralin.activities.MainActivity_;
import com.ixralin.enums.AnimationDirection;
import com.ixralin.fragments.NotificationsFragment_;
import com.ixralin.pojos.ViolationType;
import com.ixralin.room.AppRoomDatabase;
import com.ixralin.room.ViolationTypeCallable;
import com.ixralin.ui.notifications.NotificationsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The notifications screen shown in the main screen, with data from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private MainActivity_ mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn("demo", "demo123");
        mActivity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // the Room database outlives a test (one per process, as in the app): no choices at start
        Executors.newSingleThreadExecutor().submit(() -> AppRoomDatabase.getInstance(mActivity).clearAllTables()).get();
        // Shown only after the tables are emptied, so the fragment loads with no violation types
        // chosen.
        mActivity.changeFragment(NotificationsFragment_.builder().build(), false, false, AnimationDirection.FROM_RIGHT_TO_LEFT);
        // Runs the pending main-looper work, so the fragment transaction is done and its views can
        // be found.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The generic return lets each caller take the view as the type it expects, with no cast at
     * the call.
     */
    private <T extends View> T view(int id) {
        return mActivity.findViewById(id);
    }

    /** The plates of the rows shown, once the list is no longer loading. */
    private List<String> shownPlates() {
        // Without this wait the adapter could be read mid-load, giving an empty or stale list
        // after a period or filter click.
        TestSupport.waitUntil(() -> !((SwipeRefreshLayout) view(R.id.refresher)).isRefreshing());
        NotificationsAdapter adapter = (NotificationsAdapter) ((RecyclerView) view(R.id.recyclerView)).getAdapter();
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            plates.add(adapter.getNotification(i).plate);
        }
        return plates;
    }

    /** The action bar, whose menu holds the screen's search item. */
    private static Toolbar toolbar(View view) {
        // Depth-first search that returns the first Toolbar in child order, or null when the tree
        // has none.
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar toolbar = toolbar(((ViewGroup) view).getChildAt(i));
            if (toolbar != null) {
                return toolbar;
            }
        }
        return null;
    }

    private static List<ViolationType> selectedTypes() throws Exception {
        // The request is started before the future is read, and the executor is shut down only
        // after the result has arrived.
        ViolationTypeCallable callable = ViolationTypeCallable.getViolationTypeCallable();
        callable.getSelectedViolationTypeList();
        List<ViolationType> types = callable.getFuture().get();
        callable.shutdownExecutor();
        return types;
    }

    private ListView openViolationTypes() {
        // The click opens the settings screen; idling lets it be laid out, and the wait covers its
        // adapter being set asynchronously.
        view(R.id.btnNotificationsSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = view(R.id.lvViolationTypes);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static void clickItem(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                // The position is also passed as the row id; a name not in the list fails the test
                // with that name.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void listsTheNotificationsOfOneAndOfSevenDays() {
        // The default period lists three rows, and the empty view stays hidden while there are
        // rows.
        assertEquals(List.of("34 ABC 123", "34 XYZ 789", "06 DEF 456"), shownPlates());
        assertEquals(View.GONE, view(R.id.emptyView).getVisibility());
        view(R.id.btnNotificationsSevenDays).performClick();
        // Seven days gives seven rows, and a plate can appear more than once.
        assertEquals(List.of("34 ABC 123", "34 XYZ 789", "06 DEF 456", "34 ABC 123", "35 KLM 321", "06 DEF 456",
                "34 XYZ 789"), shownPlates());
        // Child 1 is the second row laid out, which matches adapter position 1 because the list is
        // not scrolled.
        TextView details = ((RecyclerView) view(R.id.recyclerView)).getChildAt(1).findViewById(R.id.tvDetails);
        assertEquals("Vehicle moving outside working hours", details.getText().toString());
    }

    @Test
    public void filterButtonNarrowsToItsViolationAndSearchFindsPlates() {
        view(R.id.btnNotificationsSevenDays).performClick();
        assertEquals(7, shownPlates().size());
        Button speed = view(R.id.filter1);
        // With no types chosen, the first filter button shows this violation type.
        assertEquals("ASIRI_HIZ_LIMITI_IHLALI", speed.getText().toString());
        speed.performClick();
        // Pressing it narrows the seven rows to the two with that violation.
        assertEquals(List.of("34 ABC 123", "35 KLM 321"), shownPlates());

        MenuItem searchItem = toolbar(mActivity.getWindow().getDecorView()).getMenu().findItem(R.id.search);
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();
        // The lower-case query matches "34 ABC 123", so the match ignores case; with the filter
        // still on, one row is left.
        search.setQuery("34 abc", true);
        assertEquals(List.of("34 ABC 123"), shownPlates());
        speed.performClick();
        // A second press turns the filter off; the query is submitted again so it applies to all
        // seven rows, leaving both "34 ABC 123" rows.
        search.setQuery("34 abc", true);
        assertEquals(List.of("34 ABC 123", "34 ABC 123"), shownPlates());
    }

    @Test
    public void chosenViolationTypesBecomeTheFilterButtons() throws Exception {
        // Waits for the first load to finish before the settings screen is opened.
        shownPlates();
        ListView list = openViolationTypes();
        assertEquals(6, list.getCount());
        clickItem(list, "ANI_FRENLEME_IHLALI");
        clickItem(list, "ROLANTI_SURESI_IHLALI");
        // Saving the choices is asynchronous, so the database is polled; checked exceptions are
        // wrapped because the lambda cannot throw them.
        TestSupport.waitUntil(() -> {
            try {
                return selectedTypes().size() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        mActivity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ANI_FRENLEME_IHLALI", ((Button) view(R.id.filter1)).getText().toString());
        assertEquals("ROLANTI_SURESI_IHLALI", ((Button) view(R.id.filter2)).getText().toString());
        assertEquals(View.GONE, view(R.id.filter3).getVisibility());
        // Back on the list, the two chosen filters leave three rows for the default period.
        assertEquals(3, shownPlates().size());
        view(R.id.filter1).performClick();
        // No row has the first chosen violation, so the list is empty and the empty view shows.
        assertEquals(List.of(), shownPlates());
        assertEquals(View.VISIBLE, view(R.id.emptyView).getVisibility());
    }

    @Test
    public void rules() throws Exception {
        // at most three violation types; a chosen one shows checked when the list is opened again
        shownPlates();
        ListView list = openViolationTypes();
        for (String name : List.of("ANI_FRENLEME_IHLALI", "ANI_HIZLANMA_IHLALI", "ISE_BASLAMA_ZAMANI_IHLALI", "MESAI_DISI_CALISMA_IHLALI")) {
            clickItem(list, name);
        }
        // The fourth click is refused with a toast, leaving three checked.
        assertEquals(3, list.getCheckedItemCount());
        assertEquals(mActivity.getString(R.string.msg_max_violation_types), ShadowToast.getTextOfLatestToast());
        // Clicking a checked item unchecks it, so two choices remain.
        clickItem(list, "ANI_HIZLANMA_IHLALI");
        TestSupport.waitUntil(() -> {
            try {
                return selectedTypes().size() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        mActivity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        list = openViolationTypes();
        assertEquals(2, list.getCheckedItemCount());
        // The reopened list restores the stored choices, including the one at position 1.
        assertTrue(list.isItemChecked(1));

        // an expired session: the server error, no progress left shown
        mActivity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shownPlates();
        // Per the comment above, resetting the server ends the session, so the next load gets an
        // error.
        TestSupport.server().reset();
        view(R.id.btnNotificationsThreeDays).performClick();
        shownPlates();
        // After the failed load the empty view shows its label, the refresher has stopped, and an
        // error dialog is open.
        assertEquals(mActivity.getString(R.string.label_empty_view), ((TextView) view(R.id.emptyView)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
