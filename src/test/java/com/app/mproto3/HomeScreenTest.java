/*
 * Checks initscreen's menu against a fixed list of names and screens. It clicks each position in
 * turn, asserts which activity was started, and then checks the statics that the clicks left
 * behind.
 */
package com.app.mproto3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen lists every entry and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void homeScreenListsEveryEntryAndOpensItsScreen() throws Exception {
        // One service is saved, so the services XML holds a single serv element.
        initscreen home = home(1);
        String[] names = {"Manage Services", "View & Pay Bill", "Bill History", "Broadband Usage",
            "Landline Complaint", "Landline Complaint Status", "Broadband Complaint", "Broadband Complaint Status",
            "FTTH Complaint", "E-Bill Registration", "Mobile Bill Pay", "Mobile Recharge", "Prepaid Tariff",
            "Postpaid Tariff"};
        // This array must match initscreen.screens position by position.
        Class<? extends Activity>[] screens = new Class[] {addservice.class, readserv.class, billhistory.class,
            readserv_bb.class, llcomplaint.class, llstatus.class, bbcomplaint.class, bbstatus.class, ftcomplaint.class,
            ebillregister.class, mobilepay.class, mobilerecharge.class, pretariffpdf.class, posttariffpdf.class};
        ListView entries = home.findViewById(R.id.list);
        assertEquals(names.length, entries.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], entries.getItemAtPosition(i));
            // choose returns home, so open can take the activity that the click just started. Each
            // click starts one activity, and open consumes it.
            open(choose(home, i), screens[i]);
        }
        // email is overwritten on every click, so this checks the value left by the last click.
        assertEquals("user@mail.example", initscreen.email);
        // The id is 1 because the saved row is the table's first autoincrement row.
        String services = "<?xml version=\"1.0\"?><servadd><serv id=\"1\"><cano>1000001</cano>"
                + "<telno>23456789</telno></serv></servadd>";
        // rsxml and bhxml are set by the clicks on positions 1, 2 and 3, and both receive the same
        // string.
        assertEquals(services, initscreen.rsxml);
        assertEquals(services, initscreen.bhxml);
    }
}
