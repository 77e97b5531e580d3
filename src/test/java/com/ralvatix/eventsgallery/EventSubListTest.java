/*
 * Tests EventSubList, the screen that lists one type's categories, with the type chosen by the
 * long categoryId extra. One test lists the two categories of type 1 and follows a tap into the
 * main activity, whose list and toolbar narrow to that category. A second checks that a type with
 * no categories still ends a running refresh when the categories reload. A third takes the refresh
 * path by hand: it catches the service intent the fragment starts and runs
 * EventsPreparationService on it. Each test waits with Host.waitFor for the result it expects.
 */
package com.ralvatix.eventsgallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvatix.eventsgallery.services.EventsPreparationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A type's categories from the content provider; a tap lists that category on main. */
@RunWith(RobolectricTestRunner.class)
public class EventSubListTest {

    @Test
    public void categoriesOfTheTypeListAndATapShowsThatCategoryOnMain() throws Exception {
        Context context = Host.start();
        AdsTest.sync();
        Activity subList = Robolectric.buildActivity(EventSubList.class,
                new Intent(context, EventSubList.class).putExtra("categoryId", 1L)).setup().get();
        ListView categories = subList.findViewById(R.id.listView);
        // Type 1 holds two categories.
        Host.waitFor(() -> categories.getAdapter().getCount() == 2);

        // Clicking the first row, Concerts as the toolbar check shows, starts main; that intent is
        // then built into a real activity to see what it shows.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        Activity main = Robolectric.buildActivity(EventsAppMainActivity.class,
                shadowOf(subList).getNextStartedActivity()).setup().get();
        // Only Nile Jazz Night belongs to Concerts.
        Host.waitFor(() -> EventsAppMainActivityTest.titles(main).equals(Arrays.asList("Nile Jazz Night")));
        assertEquals("Concerts", String.valueOf(((Toolbar) main.findViewById(R.id.pollsToolbar)).getTitle()));
    }

    @Test
    public void aTypeWithNoCategoriesStopsTheRefreshWhenTheCategoriesReload() throws Exception {
        Context context = Host.start();
        // A type the stand-in holds no categories for (its types, 1 to 18, all have some)
        Activity subList = Robolectric.buildActivity(EventSubList.class,
                new Intent(context, EventSubList.class).putExtra("categoryId", 19L)).setup().get();
        SwipeRefreshLayout refresh = subList.findViewById(R.id.swiperefresh);
        // Set by hand to match the state a pull leaves the layout in; type 19 has no categories,
        // and the reload must still clear the refreshing state.
        refresh.setRefreshing(true); // as a pull leaves it
        AdsTest.sync();
        Host.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void aPullFetchesTheCategoriesThroughThePreparationService() throws Exception {
        Context context = Host.start();
        AppCompatActivity subList = Robolectric.buildActivity(EventSubList.class,
                new Intent(context, EventSubList.class).putExtra("categoryId", 1L)).setup().get();
        ListView categories = subList.findViewById(R.id.listView);
        // What the swipe-to-refresh listener calls
        ((EventSubListFragment) subList.getSupportFragmentManager().getFragments().get(0)).syncTypes();
        Intent pull = shadowOf((Application) context).getNextStartedService();
        // Other services may be started as well, so started intents are drained until the one
        // aimed at EventsPreparationService turns up.
        while (!new ComponentName(context, EventsPreparationService.class).equals(pull.getComponent())) {
            pull = shadowOf((Application) context).getNextStartedService();
        }
        // Robolectric only records started services, so the service is created and handed the
        // caught intent with flags 0 and start id 1, after which the list should fill.
        Robolectric.buildService(EventsPreparationService.class, pull).create().startCommand(0, 1);
        Host.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
    }
}
