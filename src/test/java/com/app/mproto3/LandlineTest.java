/*
 * Drives the landline screens from the home screen against TelcoServer. Helpers add a service
 * through addservice's dialog, reach the unpaid bill list through readserv or the paid list
 * through billhistory, and check bill rows and detail columns. The tests cover adding and deleting
 * services, viewing and paying a bill, both PDF downloads, input validation, a stopped server, and
 * replies that carry no bills. Most steps that start a request call waitForTasks before reading
 * the screen, so the AsyncTask's reply has been handled by then.
 */
package com.app.mproto3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import telco.TelcoServer;

/** The landline screens that talk to the telco stand-in, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LandlineTest extends AppTestSupport {

    /**
     * Clicks imageButton1 to show the add dialog. It puts cano into editText1 and telno into
     * editText2, presses the positive button, and then waits for any task the confirm started.
     */
    static void addService(addservice screen, String cano, String telno) throws Exception {
        screen.findViewById(R.id.imageButton1).performClick();
        // This is the dialog that the click just showed.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.editText1)).setText(cano);
        ((EditText) prompt.findViewById(R.id.editText2)).setText(telno);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForTasks();
    }

    /**
     * services is how many SERVICES rows home saves, and service is the list position clicked on
     * readserv, reached through menu entry 1. For example, unpaidBills(2, 1) saves both services
     * and picks the second one, telno 26123456.
     */
    static viewbill unpaidBills(int services, int service) throws Exception {
        readserv list = open(choose(home(services), 1), readserv.class);
        click((ListView) list.findViewById(R.id.list), service);
        waitForTasks();
        return open(list, viewbill.class);
    }

    /**
     * Reaches billhistory through menu entry 2 with one saved service, clicks that service, and
     * returns the paid bills screen that its reply opens.
     */
    static viewbill2 paidBills() throws Exception {
        billhistory list = open(choose(home(1), 2), billhistory.class);
        click((ListView) list.findViewById(R.id.list), 0);
        waitForTasks();
        return open(list, viewbill2.class);
    }

    /** Both bill lists show the service's two bills; returns the row at position after checking it. */
    static View assertBill(Activity bills, int position, String billno, String duedate, String amount) {
        // viewbill and viewbill2 both keep their bills in list1, which is why one helper serves
        // both.
        ListView list = bills.findViewById(R.id.list1);
        assertEquals(2, list.getAdapter().getCount());
        // row lays the list out first, so the child view at position exists before its texts are
        // read.
        View bill = row(list, position);
        assertEquals(billno, text(bill, R.id.title));
        assertEquals(duedate, text(bill, R.id.detail));
        assertEquals(amount, text(bill, R.id.textView1));
        return bill;
    }

    /** The bill details screens show their values in the columns tcol1, tcol2 ... */
    static void assertColumns(Activity details, String... shown) {
        // There are eight column ids, so at most eight values can be checked. A shorter shown
        // compares only that many leading columns.
        int[] columns = {R.id.tcol1, R.id.tcol2, R.id.tcol3, R.id.tcol4, R.id.tcol5, R.id.tcol6, R.id.tcol7, R.id.tcol8};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], text(details, columns[i]));
        }
    }

    @Test
    public void manageServicesAddsListsShowsInfoAndDeletes() throws Exception {
        // home(0) saves nothing, so the list starts empty and the two adds give exactly two rows.
        addservice screen = open(choose(home(0), 0), addservice.class);
        addService(screen, "1000001", "23456789");
        addService(screen, "1000002", "26123456");
        ListView services = screen.findViewById(R.id.list);
        assertEquals(2, services.getAdapter().getCount());
        View first = row(services, 0);
        // On each row, title shows the telno and detail shows the cano.
        assertEquals("23456789", text(first, R.id.title));
        assertEquals("1000001", text(first, R.id.detail));

        // button2 on a row requests the service's details and shows the reply as an alert dialog
        // message.
        first.findViewById(R.id.button2).performClick();
        waitForTasks();
        assertEquals("R K Sharma, 12 Park Street, New Delhi",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // button1 on a row does not delete at once: it fills textView1 with a "Delete-<telno> -
        // <cano> ?" prompt and waits for confirmYesButton.
        first.findViewById(R.id.button1).performClick();
        assertEquals("Delete-23456789 - 1000001 ?", text(screen, R.id.textView1));
        // confirmYesButton is a field of addservice, so the test clicks it directly. After the
        // click the list holds only the remaining service.
        screen.confirmYesButton.performClick();
        assertEquals(1, services.getAdapter().getCount());
        assertEquals("26123456", text(row(services, 0), R.id.title));
    }

    @Test
    public void longPressOnServiceAsksThenDeletesThatService() throws Exception {
        addservice screen = open(choose(home(2), 0), addservice.class);
        ListView services = screen.findViewById(R.id.list);
        // The long-click listener is called directly with the laid-out row at position 1, the
        // second saved service.
        services.getOnItemLongClickListener().onItemLongClick(services, row(services, 1), 1, 1);
        assertEquals("Delete-26123456 - 1000002 ?", text(screen, R.id.textView1));
        screen.confirmYesButton.performClick();
        assertEquals(1, services.getAdapter().getCount());
        assertEquals("23456789", text(row(services, 0), R.id.title));
    }

    @Test
    public void viewAndPayUnpaidBill() throws Exception {
        viewbill bills = unpaidBills(1, 0);
        // The first unpaid bill of the first service is 7001, with amount Rs-1200.
        View bill = assertBill(bills, 0, "7001", "25-11-2026", "Rs-1200");

        // button2 on a bill row requests that bill's details. The reply opens viewbilldetails,
        // whose columns run telno, cano, billno, then dates and amounts.
        bill.findViewById(R.id.button2).performClick();
        waitForTasks();
        viewbilldetails details = open(bills, viewbilldetails.class);
        assertColumns(details, "23456789", "1000001", "7001", "01-11-2026", "Rs 1200/.", "25-11-2026", "Rs 1250/.",
                "Rs 1200/.");

        // button1 on the details screen opens payview. payview's URL carries the bill's values as
        // query fields and, at the end, the e-mail taken from the home screen.
        details.findViewById(R.id.button1).performClick();
        payview pay = open(details, payview.class);
        assertEquals("https://billalert.telco.example/pgwbill/netb_Paymentcr_WAP.asp?telno=23456789&billno=7001"
                + "&subsno=1000001&billdate=01-11-2026&duedate=25-11-2026&am2pgw=1200&amount1=1200"
                + "&email=user@mail.example", shadowOf((WebView) pay.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void downloadUnpaidBillAsPdfAndOpenIt() throws Exception {
        viewbill bills = unpaidBills(1, 0);
        // button1 on the second bill row starts unpaidpdf for bill 7002.
        row((ListView) bills.findViewById(R.id.list1), 1).findViewById(R.id.button1).performClick();
        // The screen is created before waitForTasks because unpaidpdf starts its download in
        // onCreate. The wait then lets that download finish and deliver its result.
        unpaidpdf download = open(bills, unpaidpdf.class);
        waitForTasks();
        // The saved file name is the billno followed by unpaid.pdf.
        assertTrue(openedPdf(download, "mtnl/7002unpaid.pdf").contains("(Bill amount Rs 640)"));
    }

    @Test
    public void billHistoryShowsPaidBillsAndDetails() throws Exception {
        viewbill2 bills = paidBills();
        // Row 1 is the second paid bill, 6902.
        assertBill(bills, 1, "6902", "25-10-2026", "Rs-1015");

        // On viewbill2, clicking the row itself, not a button, requests the details and opens
        // viewbilldetails2.
        click((ListView) bills.findViewById(R.id.list1), 1);
        waitForTasks();
        viewbilldetails2 details = open(bills, viewbilldetails2.class);
        assertColumns(details, "23456789", "1000001", "6902", "18-10-2026", "Rs-1015", "R6902");
    }

    @Test
    public void downloadPaidBillReceiptAndOpenIt() throws Exception {
        viewbill2 bills = paidBills();
        // On viewbill2 the receipt download runs from the list screen itself, so openedPdf checks
        // bills rather than a new activity.
        row((ListView) bills.findViewById(R.id.list1), 0).findViewById(R.id.button1).performClick();
        waitForTasks();
        // Paid receipts are saved as the billno followed by paid.pdf.
        assertTrue(openedPdf(bills, "mtnl/6901paid.pdf").contains("(E-Receipt R6901)"));
    }

    @Test
    public void addServiceRejectsEmptyFieldsAndUnknownPair() throws Exception {
        addservice screen = open(choose(home(0), 0), addservice.class);
        // Both fields empty gives "CANO  Telephone No are mandatory", with two spaces where the
        // two parts join. An empty telno alone gives just " Telephone No are mandatory". The
        // message comes in a custom toast view, so it is read from its text view.
        addService(screen, "", "");
        assertEquals("CANO  Telephone No are mandatory", text(ShadowToast.getLatestToast().getView(), R.id.text));
        addService(screen, "1000001", "");
        assertEquals(" Telephone No are mandatory", text(ShadowToast.getLatestToast().getView(), R.id.text));

        // This cano and telno pair does not belong together, so the add is refused and nothing is
        // saved.
        addService(screen, "1000001", "26123456");
        assertEquals("CANA/TELNO match error", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void payRefusesAmountThatIsNotAPositiveWholeNumber() throws Exception {
        // This picks the second service, whose first unpaid bill has a fractional amount.
        viewbill bills = unpaidBills(2, 1);
        row((ListView) bills.findViewById(R.id.list1), 0).findViewById(R.id.button2).performClick();
        waitForTasks();
        viewbilldetails details = open(bills, viewbilldetails.class);
        // Rs 845.50 is not a positive whole number, so pressing pay shows an error, hides button1
        // and starts no activity.
        assertEquals("Rs 845.50/.", text(details, R.id.tcol8));
        details.findViewById(R.id.button1).performClick();
        assertEquals("Error-Invalid amount", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.button1).getVisibility());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void unreachableServerGivesNullReply() throws Exception {
        // All four screens are built while the server is up, so their lists hold rows.
        // unpaidBills(0, 0) saves nothing more and reuses the service that the previous home(1)
        // call saved.
        addservice screen = open(choose(home(0), 0), addservice.class);
        readserv services = open(choose(home(1), 1), readserv.class);
        viewbill unpaid = unpaidBills(0, 0);
        viewbill2 paid = paidBills();
        // The server is stopped only after the screens exist, so each request below fails and its
        // callback receives null.
        TelcoServer.stop();
        try {
            addService(screen, "1000001", "23456789");
            assertEquals("Error while attaching service.", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());

            click((ListView) services.findViewById(R.id.list), 0);
            waitForTasks();
            // A null reply for the unpaid list still opens viewbill, which shows this error text.
            assertEquals("Cannot fetch paid bill details.", text(open(services, viewbill.class), R.id.textView1));

            row((ListView) unpaid.findViewById(R.id.list1), 0).findViewById(R.id.button1).performClick();
            unpaidpdf download = open(unpaid, unpaidpdf.class);
            waitForTasks();
            // unpaidpdf with a null result starts no viewer.
            assertNull(shadowOf(download).getNextStartedActivity());
            row((ListView) paid.findViewById(R.id.list1), 0).findViewById(R.id.button1).performClick();
            waitForTasks();
            assertNull(shadowOf(paid).getNextStartedActivity());
            // This toast comes from the paid-receipt download, the last request made.
            assertEquals("Connectivity error.", ShadowToast.getTextOfLatestToast());
        } finally {
            // The server is restarted even when an assertion fails.
            TelcoServer.start();
        }
    }

    @Test
    public void billScreensSayWhenAReplyHoldsNoBillOrNoDetails() throws Exception {
        readserv services = open(choose(home(1), 1), readserv.class);
        // processFinishRS1 is called directly with a reply that holds no bill, so no request is
        // made. viewbill then shows the "no unpaid bill" text that includes readserv.telno.
        services.processFinishRS1("<?xml version=\"1.0\"?><bills>No unpaid bill</bills>");
        assertEquals("Currently there is no unpaid bill for landline - " + readserv.telno + " to display",
                text(open(services, viewbill.class), R.id.textView1));
        billhistory history = open(choose(home(0), 2), billhistory.class);
        history.processFinishRS1("<?xml version=\"1.0\"?><bills>No paid bill</bills>");
        assertEquals("No item to display", text(open(history, viewbill2.class), R.id.textView1));

        // With vbd2xml null, viewbilldetails2 shows the fetch error instead of columns.
        viewbill2.vbd2xml = null;
        assertEquals("Error in fetching bill details",
                text(Robolectric.setupActivity(viewbilldetails2.class), R.id.textView1));
    }

    /**
     * The XML is cut off inside the second service. Each of the eight parser calls must stop at
     * the parse error and return only the first service's value.
     */
    @Test
    public void serviceListParsersStopAtAParseError() throws Exception {
        // cut off in the second service
        String xml = "<?xml version=\"1.0\"?><servadd><serv id=\"1\"><cano>1000001</cano><telno>23456789</telno>"
                + "</serv><serv id=\"2\"><cano>1000002</cano><";
        readserv bills = new readserv();
        readserv_bb usage = new readserv_bb();
        billhistory history = new billhistory();
        addservice services = new addservice();
        // Even indexes call gettelno and odd indexes call getcano, which matches the expected
        // value chosen by i % 2 below.
        List<Callable<String[]>> parsers = Arrays.asList(() -> bills.gettelno(xml), () -> bills.getcano(xml),
                () -> usage.gettelno(xml), () -> usage.getcano(xml), () -> history.gettelno(xml),
                () -> history.getcano(xml), () -> services.gettelno(xml), () -> services.getcano(xml));
        // A daemon thread keeps a parser that never returns from holding the JVM open. The
        // 10-second get below then fails the test instead of hanging it.
        ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
            Thread parser = new Thread(task);
            parser.setDaemon(true);
            return parser;
        });
        for (int i = 0; i < parsers.size(); i++) {
            String[] read = worker.submit(parsers.get(i)).get(10, TimeUnit.SECONDS);
            // For example, i = 3 is readserv_bb.getcano and must return {"1000001"}.
            assertArrayEquals(new String[] {i % 2 == 0 ? "23456789" : "1000001"}, read);
        }
    }
}
