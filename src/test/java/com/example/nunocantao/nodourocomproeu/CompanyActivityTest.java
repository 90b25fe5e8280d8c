/*
 * Drives CompanyActivity under Robolectric with a CompanyObject in its intent, and checks the
 * rows, menu actions, image downloads and slideshow. Each test gets a fresh local HTTP server that
 * generates square PNGs from the request path and records every path asked for, so download order
 * and count can be asserted. Helpers build the company, launch the activity through its
 * create-to-resume steps, and read rows, the shown image and started intents. waitFor polls while
 * draining the main looper, so results posted from background threads reach the views. Afterwards
 * the server is stopped and the activity's leftover threads are interrupted.
 */
package com.example.nunocantao.nodourocomproeu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CompanyActivityTest
{

    /**
     * Text the activity shows in a row whose field is empty. The row-tap test also shows that a
     * placeholder phone row starts no dialer.
     */
    private static final String NONE = "Informação Indisponível";

    private HttpServer mServer;
    /**
     * Synchronized because the server's handler thread appends while the test thread reads and
     * compares the list.
     */
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    // Serves /W.png as a W x W PNG; any other path is a 404.
    @Before
    public void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange ->
        {
            String path = exchange.getRequestURI().getPath();
            mRequests.add(path);
            byte[] body = new byte[0];
            // Only paths made of digits plus ".png" get an image. "/missing" falls through with an
            // empty body.
            if(path.matches("/\\d+\\.png"))
            {
                // Strips every non-digit, so "/40.png" becomes 40 and yields a 40 x 40 black PNG.
                int size = Integer.parseInt(path.replaceAll("\\D", ""));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
                body = png.toByteArray();
            }
            // A length of -1 tells HttpServer there is no body, which pairs with the 404. Writing
            // the empty array afterwards then sends nothing.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        mServer.start();
    }

    // The slideshow thread never ends on its own.
    @After
    public void stop()
    {
        mServer.stop(0);
        // Matches the activity class and its nested and anonymous classes (names starting with the
        // outer name plus "$"), so the slideshow thread does not outlive the test and keep hitting
        // later tests.
        for(Thread thread : Thread.getAllStackTraces().keySet())
            if(thread.getClass().getName().startsWith(CompanyActivity.class.getName()))
                thread.interrupt();
    }

    private String url(String path)
    {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /**
     * Turns each path into an absolute URL on this test's server port. With no arguments the
     * company has an empty image list.
     */
    private CompanyObject company(String... imagePaths)
    {
        CompanyObject company = new CompanyObject();
        company.setCompanyName("Quinta do Vale");
        company.setCompanyAddress("Rua do Cais 12");
        company.setCompanyLocation("Peso da Régua");
        company.setCompanyTel("254000000");
        company.setCompanyMail("geral@quinta.example");
        company.setCompanyDistance(2500);
        company.setCompanyUrl("http://quinta.example");
        company.setCompanyHours("9h - 18h");
        company.setCompanyDescription("Vinhos do Douro");
        company.setCompanyLatitude(41.16);
        company.setCompanyLongitude(-7.79);
        ArrayList<String> images = new ArrayList<>();
        for(String path : imagePaths)
            images.add(url(path));
        company.setCompanyImages(images);
        return company;
    }

    private ActivityController<CompanyActivity> start(CompanyObject company)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class);
        intent.putExtra("CompanyObject", company);
        // setup() takes the activity through create, start and resume, so the rows are laid out
        // and any downloads have begun when this returns.
        return Robolectric.buildActivity(CompanyActivity.class, intent).setup();
    }

    private CompanyActivity launch(CompanyObject company)
    {
        return start(company).get();
    }

    /**
     * Gives up after 30 s. Each pass sleeps 20 ms so background work can progress, then idles the
     * main looper so posted callbacks such as onPostExecute actually run.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        while(!done.call())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View row(CompanyActivity activity, int position)
    {
        // Indexes laid-out children, not adapter positions. The two match only while all seven
        // rows are attached, which depends on the configured screen size.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    private static String rowText(CompanyActivity activity, int position)
    {
        return ((TextView) row(activity, position).findViewById(R.id.txt_field)).getText().toString();
    }

    private static Bitmap shown(CompanyActivity activity)
    {
        Drawable drawable = ((ImageView) activity.findViewById(R.id.imageView)).getDrawable();
        // Null when the view holds no drawable or a non-bitmap one, so callers can wait for a
        // downloaded image to appear.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static Intent tap(CompanyActivity activity, int position)
    {
        row(activity, position).performClick();
        // Null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsSevenRowsWithIconsAndPlaceholders()
    {
        CompanyActivity activity = launch(company());
        // Expected order of the seven rows. Address and location are joined with ", ", and 2500 m
        // is shown as "2.50 km".
        String[] texts = {"Rua do Cais 12, Peso da Régua", "254000000", "geral@quinta.example", "2.50 km",
                "http://quinta.example", "9h - 18h", "Vinhos do Douro"};
        int[] icons = {R.drawable.ic_local, R.drawable.ic_phone, R.drawable.ic_mail, R.drawable.ic_distance,
                R.drawable.ic_computer, R.drawable.ic_watch, R.drawable.ic_description};
        for(int i = 0 ; i < 7 ; i++)
        {
            assertEquals(texts[i], rowText(activity, i));
            ImageView icon = row(activity, i).findViewById(R.id.type_img);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        CompanyObject empty = new CompanyObject();
        activity = launch(empty);
        // An empty company still joins its empty address and location, giving just ", " instead of
        // the placeholder.
        assertEquals(", ", rowText(activity, 0));
        for(int i = 1 ; i < 7 ; i++)
            assertEquals(NONE, rowText(activity, i));

        empty.setCompanyDistance(1000);
        // At 1000 m the distance is still shown in metres with two decimals.
        assertEquals("1000.00 m", rowText(launch(empty), 3));
    }

    @Test
    public void offlineShowsToastAndDownloadsNothing() throws Exception
    {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the activity treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CompanyObject company = company("/10.png", "/20.png", "/30.png");
        company.setCompanyLogo(url("/40.png"));
        launch(company);
        // Gives any download that wrongly started time to reach the server before the request log
        // is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Verifique a sua ligação à internet", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(mRequests.isEmpty());
    }

    @Test
    public void logoIsDownloadedIntoTopImage() throws Exception
    {
        CompanyObject company = company();
        company.setCompanyLogo(url("/40.png"));
        final CompanyActivity activity = launch(company);
        waitFor(() -> shown(activity) != null);
        // The served logo is 40 px wide, confirming the bitmap came from "/40.png".
        assertEquals(40, shown(activity).getWidth());
    }

    @Test
    public void imagesDownloadInOrderBehindProgressDialog() throws Exception
    {
        final CompanyActivity activity = launch(company("/40.png", "/60.png", "/80.png"));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress dialog is showing right after launch, before any image has arrived.
        assertEquals("A carregar imagens...", shadowOf((ProgressDialog) dialog).getMessage());
        waitFor(() -> !dialog.isShowing());
        // Requests arrive strictly in list order, showing the images are fetched one after
        // another.
        assertEquals(Arrays.asList("/40.png", "/60.png", "/80.png"), mRequests);
        assertEquals(3, activity.images.size());
        for(int i = 0 ; i < 3 ; i++)
            assertEquals(20 + 10 * i, activity.images.get(i).getWidth());

        final CompanyActivity failed = launch(company("/40.png", "/missing", "/80.png"));
        final Dialog failedDialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !failedDialog.isShowing());
        // One 404 among three images leaves no images kept at all, yet the dialog still closes.
        assertTrue(failed.images.isEmpty());

        ShadowDialog.reset();
        launch(company());
        // With no image URLs, no dialog is ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void slideshowCyclesFromTheFirstImageUntilDestroyed() throws Exception
    {
        ActivityController<CompanyActivity> controller = start(company("/40.png", "/60.png", "/80.png"));
        final CompanyActivity activity = controller.get();
        waitFor(() -> activity.images.size() == 3);
        List<Integer> shownIndexes = new ArrayList<>();
        long start = System.currentTimeMillis();
        while(shownIndexes.size() < 4)
        {
            final Bitmap previous = shown(activity);
            // Waits for a different bitmap object on the view. The comparison is by identity, so
            // it relies on the activity displaying the same Bitmap instances it keeps in images.
            waitFor(() -> shown(activity) != previous);
            shownIndexes.add(activity.images.indexOf(shown(activity)));
        }
        assertEquals(Arrays.asList(0, 1, 2, 0), shownIndexes);
        // Four changes taking over 15 s checks that the images advance on a timer rather than in
        // quick succession.
        assertTrue(System.currentTimeMillis() - start > 15000);

        controller.destroy();
        // Destroying the activity must end the slideshow thread within a second.
        activity.mTimer.join(1000);
        assertFalse(activity.mTimer.isAlive());
    }

    @Test
    public void titleIsCompanyName()
    {
        assertEquals("Quinta do Vale", launch(company()).getSupportActionBar().getTitle());
    }

    @Test
    public void aboutOpensMarketplace()
    {
        CompanyActivity activity = launch(company());
        shadowOf(activity).clickMenuItem(R.id.about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.marketplace.example", intent.getDataString());
    }

    @Test
    public void mapOpensCoordinatesInMaps()
    {
        CompanyActivity activity = launch(company());
        shadowOf(activity).clickMenuItem(R.id.companymap);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The geo query carries latitude, longitude and the name in parentheses, and the intent is
        // pinned to the Google Maps package.
        assertEquals("geo:0,0?q=41.16,-7.79(Quinta do Vale)", intent.getDataString());
        assertEquals("com.google.android.apps.maps", intent.getPackage());
    }

    @Test
    public void rowTapsOpenTheMatchingApp()
    {
        CompanyActivity activity = launch(company());
        String address = "geo:0,0?q=Rua do Cais 12, Peso da Régua (Quinta do Vale)";
        // The address row (0) and the distance row (3) both open the same address search in Maps.
        for(int position : new int[]{0, 3})
        {
            Intent map = tap(activity, position);
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            assertEquals(address, map.getData().toString());
            assertEquals("com.google.android.apps.maps", map.getPackage());
        }

        Intent dial = tap(activity, 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:254000000", dial.getDataString());

        // The mail row wraps a SEND intent in a chooser, with the address as a one-element array
        // and a fixed subject.
        Intent chooser = tap(activity, 2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"geral@quinta.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("No Douro Compro Eu", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent site = tap(activity, 4);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://quinta.example", site.getDataString());

        // The hours and description rows start nothing, nor does a phone row showing the
        // placeholder.
        assertNull(tap(activity, 5));
        assertNull(tap(activity, 6));
        assertNull(tap(launch(new CompanyObject()), 1));
    }

    @Test
    public void backRecyclesImagesAndFinishes() throws Exception
    {
        final CompanyActivity activity = launch(company("/40.png", "/60.png", "/80.png"));
        waitFor(() -> activity.images.size() == 3);
        // Back must recycle every stored bitmap and finish the activity.
        activity.onBackPressed();
        for(Bitmap bitmap : activity.images)
            assertTrue(bitmap.isRecycled());
        assertTrue(activity.isFinishing());
    }

}
