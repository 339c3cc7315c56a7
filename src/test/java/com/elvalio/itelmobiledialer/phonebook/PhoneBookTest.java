/*
 * Tests the contacts tab and the contact details screen against an in-memory SQLite store
 * registered as the contacts provider, holding Alice and Bob. Contacts maps each URI's last path
 * segment to a table name, so the activities' queries and updates land directly on the contacts or
 * phones table. Each test opens RootActivity on the contacts tab or the details screen directly,
 * clicks rows or buttons, and then checks views, page counts, the favourite flag and the requests
 * recorded by DialerEngineStandIn. Pages are read by ViewPager child index: all at 0, subscribed
 * at 1 and favourites last.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.engine.DialerEngineStandIn;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** The phone's contact store. */
  public static final class Contacts extends ContentProvider {
    /**
     * create(null) opens a database that lives only in memory, so each Contacts instance starts
     * empty.
     */
    final SQLiteDatabase db = SQLiteDatabase.create(null);

    public Contacts() {
      db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name, lookup, starred INTEGER, photo_uri)");
      // phones repeats display_name and lookup so number rows can be read without a join.
      db.execSQL("CREATE TABLE phones (contact_id INTEGER, display_name, lookup, data1)");
    }

    public void add(long id, String name, String number) {
      // The lookup key is k followed by the id, starred starts at 0 and photo_uri at NULL.
      db.execSQL("INSERT INTO contacts VALUES (?, ?, ?, 0, NULL)", new Object[] {id, name, "k" + id});
      db.execSQL("INSERT INTO phones VALUES (?, ?, ?, ?)", new Object[] {id, name, "k" + id, number});
    }

    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
      // The table is the last path segment, so a URI ending in contacts or phones picks that
      // table. Selection, arguments and order pass through unchanged, with no grouping.
      return db.query(u.getLastPathSegment(), p, s, a, null, null, o);
    }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) {
      // Updates use the same table choice, which lets a starred change persist for isFavourite and
      // the favourites page.
      return db.update(u.getLastPathSegment(), v, s, a);
    }
    @Override public boolean onCreate() { return true; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public String getType(Uri u) { return null; }
  }

  @Before public void setUp() {
    Contacts contacts = new Contacts();
    contacts.add(1, "Alice", "+44 20 7946-0000");
    contacts.add(2, "Bob", "555 0101");
    // Registering under ContactsContract.AUTHORITY routes the app's contact URIs to this provider.
    ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
    DialerEngineStandIn.start(app);
  }

  private static PhoneBookContainerActivity openContacts() {
    RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
    root.getTabHost().setCurrentTabByTag("contacts");
    return (PhoneBookContainerActivity) root.getCurrentActivity();
  }

  private static ListView page(PhoneBookContainerActivity book, int n) {
    return (ListView) ((ViewPager) book.findViewById(R.id.viewPager)).getChildAt(n);
  }

  private static void click(ListView list, int position) {
    // performItemClick needs a row view, so a fresh one is built from the adapter for the
    // position.
    list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
  }

  /** Clicks the favourites tab: its page is current and its text white, the first tab's black. */
  private void assertFavourites(PhoneBookContainerActivity book, int page) {
    book.findViewById(R.id.favourites_tab).performClick();
    assertEquals(page, ((ViewPager) book.findViewById(R.id.viewPager)).getCurrentItem());
    assertEquals(app.getColor(R.color.white), ((TextView) book.findViewById(R.id.favourites_tab)).getCurrentTextColor());
    assertEquals(app.getColor(R.color.black), ((TextView) book.findViewById(R.id.all_tab)).getCurrentTextColor());
  }

  @Test public void contactsTabShowsDetailsSendsDigitsAndStarsFavourite() {
    PhoneBookContainerActivity book = openContacts();
    // Row 0 of the all page is Alice, and clicking it shows her details inside the container.
    click(page(book, 0), 0);
    assertEquals("Alice", ((TextView) book.findViewById(R.id.display_name)).getText().toString());
    ListView numbers = book.findViewById(R.id.phoneno);
    click(numbers, 0);
    book.findViewById(R.id.call_button).performClick();
    book.findViewById(R.id.fav).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The call uses digits only: +44 20 7946-0000 becomes 442079460000.
    assertTrue(DialerEngineStandIn.requests.contains("startcall=442079460000"));
    assertTrue(ContactLookup.isFavourite(book, "1"));

    click(numbers, 0);
    // Back closes the number options first, then the details pane, and a third back leaves the
    // tab; by then the favourites page holds Alice.
    book.onBackPressed();
    assertEquals(View.GONE, book.findViewById(R.id.show_options_layout).getVisibility());
    book.onBackPressed();
    assertNull(book.findViewById(R.id.show_details));
    assertEquals(1, page(book, 2).getCount());
    book.onBackPressed();
    assertTrue(book.getParent().isFinishing());
  }

  @Test public void subscribedPageOnlyWithImAndTabsFollowPages() {
    // Subscribing Bob's number in another format makes Bob the only row on the subscribed page.
    DialerEngineStandIn.subscribe(app, "+555-0101");
    PhoneBookContainerActivity book = openContacts();
    assertEquals(1, page(book, 1).getCount());
    assertFavourites(book, 2);
    // With a details pane beside the pages, as on a wide screen, the subscribed page opens too.
    ShowDetailsFragment pane = new ShowDetailsFragment();
    Bundle args = new Bundle();
    args.putLong("_id", 1);
    pane.setArguments(args);
    book.getSupportFragmentManager().beginTransaction().add(R.id.showdetails_fragment, pane).commit();
    book.findViewById(R.id.subscribed_numbers_tab).performClick();
    assertEquals(1, ((ViewPager) book.findViewById(R.id.viewPager)).getCurrentItem());

    // With IM off, the subscribed tab is hidden and only two pages remain, so favourites moves to
    // page 1.
    SIPProvider.getInstance().IM = false;
    book = openContacts();
    assertEquals(View.GONE, book.findViewById(R.id.subscribed_numbers_tab).getVisibility());
    assertEquals(2, ((ViewPager) book.findViewById(R.id.viewPager)).getChildCount());
    assertFavourites(book, 1);
  }

  @Test public void detailsActivityClosesOptionsFirstAndSendsDigits() {
    // _id 2 is Bob, whose single number 555 0101 is sent as 5550101.
    Intent intent = new Intent(app, ShowDetailsActivity.class).putExtra("_id", 2L).putExtra("name", "Bob");
    ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class, intent).setup().get();
    ListView numbers = details.findViewById(R.id.phoneno);
    View options = details.findViewById(R.id.show_options_layout);
    numbers.getAdapter().getView(0, null, numbers).performClick();
    // The first back only hides the options and keeps the screen open.
    details.onBackPressed();
    assertEquals(View.GONE, options.getVisibility());
    assertFalse(details.isFinishing());
    numbers.getAdapter().getView(0, null, numbers).performClick();
    // ims_button starts a chat with the chosen number and finishes the details screen.
    details.findViewById(R.id.ims_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(DialerEngineStandIn.requests.contains("startims=5550101"));
    assertTrue(details.isFinishing());
  }
}
