/*
 * Checks the screens that show web pages. Each menu entry's WebView loads its address and shows a
 * progress dialog, and with no active network loads an offline message instead. It also covers
 * broadband usage, the two recharge choices and the tariff PDFs. For the tariff PDFs, a
 * ProxySelector probe checks that the download connections run off the main thread.
 */
package com.app.mproto3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The web-page screens, broadband usage, mobile recharge and the tariff PDFs. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppTestSupport {

    /**
     * Returns the last URL passed to loadUrl on the screen's webView1.
     */
    static String loadedUrl(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void webPagesLoadTheirAddressAndShowTheOfflineMessage() throws Exception {
        // These are menu positions 4 to 10. The entries, screens and pages arrays are parallel.
        int[] entries = {4, 5, 6, 7, 8, 9, 10};
        Class<? extends Activity>[] screens = new Class[] {llcomplaint.class, llstatus.class, bbcomplaint.class,
            bbstatus.class, ftcomplaint.class, ebillregister.class, mobilepay.class};
        String[] pages = {"https://203.0.113.161/andrd/telephonecomplaints.jsp", "https://203.0.113.161/andrd/chkstatus.jsp",
            "https://203.0.113.10/andrd/broadbandcomplaints.jsp", "https://203.0.113.10/andrd/chkstatusbbnd.jsp",
            "https://203.0.113.10/andrd/ftthcomplaints.jsp", "https://portal.example/billviewv2/andebillreg.asp",
            "https://203.0.113.173:6200/psc/CUSTOMER/CUSTOMER/CRM/c/MT_QUICKPAY_MN.MT_QUICKPAY_CMP.GBL?&"};
        for (int i = 0; i < entries.length; i++) {
            Activity screen = open(choose(home(0), entries[i]), screens[i]);
            assertEquals(pages[i], loadedUrl(screen));
            // mobilepay's progress dialog has its own text; the other six screens share one
            // message.
            assertEquals(screen instanceof mobilepay ? "Connecting to server.." : "Processing request...",
                    text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.textView5));
        }
        // A null active network makes every screen opened below load an offline message with
        // loadData instead of calling loadUrl.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int i = 0; i < entries.length; i++) {
            WebView page = open(choose(home(0), entries[i]), screens[i]).findViewById(R.id.webView1);
            assertTrue(shadowOf(page).getLastLoadData().data.contains("Unable to reach server."));
        }
        // payview is started with no intent extras and still shows the offline page.
        WebView pay = Robolectric.setupActivity(payview.class).findViewById(R.id.webView1);
        assertTrue(shadowOf(pay).getLastLoadData().data.contains("Unable to reach server"));
        // onPageFinished is called with a null URL, and the test passes only if that call does not
        // throw.
        shadowOf(pay).getWebViewClient().onPageFinished(pay, null);
    }

    @Test
    public void broadbandUsageLoadsTheChosenServicesPage() throws Exception {
        // Menu entry 3 with two saved services; the click picks the second one.
        readserv_bb services = open(choose(home(2), 3), readserv_bb.class);
        click((ListView) services.findViewById(R.id.list), 1);
        // The page address ends with the clicked service's telno.
        assertTrue(loadedUrl(open(services, viewbill_bb.class)).endsWith("/app/adisplay.jsp?tel=26123456"));
    }

    @Test
    public void mobileRechargeOpensBillDeskOrPaytm() throws Exception {
        // Menu entry 11 opens the recharge screen, whose two buttons each start a separate screen
        // that loads its own page.
        mobilerecharge screen = open(choose(home(0), 11), mobilerecharge.class);
        screen.findViewById(R.id.billdeskpay).performClick();
        assertEquals("https://online.billdesk.com/eTopUp/mtnldel/", loadedUrl(open(screen, billdeskrecharge.class)));
        screen.findViewById(R.id.paytmpay).performClick();
        assertEquals("https://paytm.com/recharge", loadedUrl(open(screen, paytmrecharge.class)));
    }

    /** Opens a tariff screen and waits for its download to start the viewer; the download must not run on the main thread. */
    static Activity tariff(int entry, Class<? extends Activity> screen) throws Exception {
        // The current default selector is kept so the probe can delegate to it and finally can
        // restore it.
        ProxySelector direct = ProxySelector.getDefault();
        List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Opening a URL connection consults the default ProxySelector on the thread doing
                // the work. Each entry therefore records whether that connection was made on the
                // main thread.
                onMainThread.add(Looper.getMainLooper().isCurrentThread());
                // Delegating to the saved selector leaves the real connection unchanged.
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            Activity opened = open(choose(home(0), entry), screen);
            // Polls for up to 200 × 50 ms = 10 s, idling the main looper each time so the
            // download's posted result can run, until the screen starts the viewer.
            for (int i = 0; i < 200 && shadowOf(opened).peekNextStartedActivity() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // At least one connection must have been made, and none of them on the main thread.
            assertTrue(!onMainThread.isEmpty() && !onMainThread.contains(true));
            return opened;
        } finally {
            // Restoring the default keeps the probe from affecting later tests.
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void tariffPdfsDownloadAndOpen() throws Exception {
        // Entries 12 and 13 save their PDFs under the telco folder of external storage. Each check
        // reads the file and looks for a known line of text.
        assertTrue(openedPdf(tariff(12, pretariffpdf.class), "telco/prepaid_mobile_tariff.pdf")
                .contains("(Plan 99: 1 GB a day, unlimited local calls, 28 days)"));
        assertTrue(openedPdf(tariff(13, posttariffpdf.class), "telco/postpaid_mobile_tariff.pdf")
                .contains("(Plan 399: 30 GB, unlimited calls, one month)"));
    }
}
