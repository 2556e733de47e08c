/*
 * Robolectric tests of the home screen's Template tab as launched from SplashActivity. setUp
 * starts a local HTTP server that answers only /love1.zip with a zip and everything else with 404.
 * It writes the catalog into a file named by the firebase.database.file property, with startLink
 * pointing at that server, and then opens DirectUiHomeActivity on the tab. The tests read names
 * back from the view tree, drive the search, change the catalog through FirebaseDatabase, and open
 * previews whose use button downloads, unzips and opens photo picking. idle interleaves sleeps
 * with main looper time so that work on other threads can post its results back.
 */
package g3.videov2.module.uihome.template.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;
import g3.module.pickimage.entities.ListTemplateModel;
import g3.videoeditor.activity.MainPickImageActivity;
import g3.videoeditor.activity.SplashActivity;
import g3.videoeditor.popup.PopupVip;
import g3.videov2.direct.activity.DirectUiHomeActivity;
import g3.videov2.module.uihome.R;
import g3.videov2.module.uihome.template.adapter.StoriesPagerVideoAdapter;
import g3.videov2.module.uihome.utils.Constants;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * The Template tab of the home screen as the app starts it, on a tiny catalog served by the Firebase stand-in;
 * template zips come from a server on 127.0.0.1 (the catalog's startLink).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // the grid's ad cell and the templates all on screen
public class TemplateViewTest {
    /**
     * Single quotes and LINK are replaced before the catalog is written. Category 0 ("All") has no
     * templates, category 1 holds Sweet heart and the vip Rose day, and category 2 holds Party
     * time; item(cate, pos) uses these indexes.
     */
    private static final String CATALOG = "{'startLink':'LINK','database':["
            + "{'nameFolder':'All','nameEn':'All','nameVi':'Tất cả','listData':[]},"
            + "{'nameFolder':'love','nameEn':'Love','nameVi':'Tình yêu','listData':["
            + "{'description':'Sweet heart','hashtag':[{'name':'valentine'}],'view':3,'download':0,'zip':'love1.zip'},"
            + "{'description':'Rose day','hashtag':[],'view':0,'download':0,'zip':'love2.zip','vip':true}]},"
            + "{'nameFolder':'birthday','nameEn':'Birthday','nameVi':'Sinh nhật','listData':["
            + "{'description':'Party time','hashtag':[{'name':'cake'}],'view':5,'download':1,'zip':'bd1.zip'}]}]}";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File db;
    private String link;
    private HttpServer server;
    /**
     * The server's handler thread adds to this list while the test thread reads it.
     */
    private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private DirectUiHomeActivity activity;
    private TemplateView templateView;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, and the chosen port is read back for link.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().getPath());
            byte[] body = ex.getRequestURI().getPath().equals("/love1.zip") ? zip() : new byte[0];
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        db = tmp.newFile("db.json");
        link = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Files.writeString(db.toPath(), CATALOG.replace('\'', '"').replace("LINK", link));
        // Catalog changes and view or download counts are kept in this file, which is also what
        // item() reads.
        System.setProperty("firebase.database.file", db.getPath());
        // Internet must be marked as available before the app starts.
        online(true);
        // Home is started with the intent that the splash screen sends, as the app does.
        Intent start = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        activity = Robolectric.buildActivity(DirectUiHomeActivity.class, start).setup().get();
        templateView = activity.findViewById(R.id.templateView);
        activity.findViewById(R.id.uiHomeLayoutTemplate).performClick();
        idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // a template zip: data/define.json with one locked photo and one for the user
    private static byte[] zip() throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("data/define.json"));
            // Both photo entries end up in the picked list checked in
            // useTemplateDownloadsUnzipsAndPicksPhotos, locked or not.
            zip.write("{\"editor\":{\"listItemPhotoData\":[{\"pathBitmap\":\"a.jpg\",\"isLocked\":true},{\"pathBitmap\":\"b.jpg\"}]}}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Capabilities without NET_CAPABILITY_INTERNET make the active network count as offline.
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    // the main looper, and the background threads of the network check and the search
    private void idle() throws InterruptedException {
        // Thirty rounds of a 5 ms sleep and 100 ms of looper time give about 150 ms of real time
        // and 3 s of looper clock.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void texts(View v, int id, List<String> out) {
        // The walk is depth first, so the list follows view order, and only views that are on
        // screen count.
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        texts(root, id, out);
        return out;
    }

    /**
     * The file is read again on each call, so the result shows counts the app has written since.
     */
    private JsonObject item(int cate, int pos) throws Exception {
        return JsonParser.parseString(Files.readString(db.toPath())).getAsJsonObject().getAsJsonArray("database")
                .get(cate).getAsJsonObject().getAsJsonArray("listData").get(pos).getAsJsonObject();
    }

    // a later change on the server: the value at path, quoted as the catalog (the screen takes the catalog at
    // most once in 2 seconds)
    private void serverSets(String path, String json) throws InterruptedException {
        // Waiting more than 2 seconds makes sure that the screen takes the change.
        Thread.sleep(2100);
        FirebaseDatabase.getInstance(link).getReference(path).setValue(JsonParser.parseString(json.replace('\'', '"')));
        idle();
    }

    private EditText openSearch() {
        templateView.findViewById(R.id.rlSearchTmp).performClick();
        Constants.setVisibleKeyboard(true);
        return templateView.findViewById(R.id.edtSearchTemplate);
    }

    // the names the search shows for text
    private List<String> search(String text) throws InterruptedException {
        openSearch().setText(text);
        SearchTemplate search = templateView.findViewById(R.id.searchTemplate);
        // Up to 20 idles wait for the first results. The returned list may be empty if none come.
        for (int i = 0; i < 20 && texts(search, R.id.txtNameTemplate).isEmpty(); i++) idle();
        return texts(search, R.id.txtNameTemplate);
    }

    private View grid() {
        ViewPager2 pager = templateView.findViewById(R.id.viewpageTemplate);
        // The first child of a ViewPager2 is its inner RecyclerView, and the page at the current
        // item is the selected category's grid.
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    private View openPreview(String name) throws InterruptedException {
        // The name's parent is the cell that takes the click.
        View cell = (View) findText(grid(), name).getParent();
        cell.performClick();
        idle();
        ViewPager2 play = activity.findViewById(R.id.rcViewPlay);
        // This returns the view of the preview page currently shown.
        return ((StoriesPagerVideoAdapter) play.getAdapter()).getItem(play.getCurrentItem()).getView();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 idles are tried without failing. The asserts that follow catch a condition
        // that never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) idle();
    }

    // the last activity home started since the previous call
    private Intent started() {
        Intent last = null;
        // Draining the queue means that the next call sees only newer starts. The result is null
        // when nothing was started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    private boolean loading() {
        return activity.getPopupLoading() != null && activity.getPopupLoading().isShowing();
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void loadsCategoriesAndGrid() throws Exception {
        // Titles appear in catalog order.
        assertEquals(Arrays.asList("All", "Love", "Birthday"), texts(templateView, R.id.txtTitleTemplate));
        // "All" merges the categories by position; the grid shows server order reversed
        assertEquals(Arrays.asList("Rose day", "Party time", "Sweet heart"), texts(grid(), R.id.txtNameTemplate));
        ((View) findText(templateView.findViewById(R.id.rcViewTitleTemplate), "Birthday")).performClick();
        idle();
        // Birthday is page 2, after All and Love.
        assertEquals(2, ((ViewPager2) templateView.findViewById(R.id.viewpageTemplate)).getCurrentItem());
        assertEquals(Arrays.asList("Party time"), texts(grid(), R.id.txtNameTemplate));
    }

    @Test
    public void searchesByNameAndHashtag() throws Exception {
        templateView.findViewById(R.id.rlSearchTmp).performClick();
        SearchTemplate search = templateView.findViewById(R.id.searchTemplate);
        assertTrue(search.isShow());
        Constants.setVisibleKeyboard(true);
        EditText edt = search.findViewById(R.id.edtSearchTemplate);
        // Upper case "CAKE" finds the hashtag "cake".
        edt.setText("CAKE");
        for (int i = 0; i < 20 && texts(search, R.id.txtNameTemplate).isEmpty(); i++) idle();
        assertEquals(Arrays.asList("Party time"), texts(search, R.id.txtNameTemplate));
        edt.setText("rose");
        // The wait is for "Rose day" itself, since the old "Party time" result can still be on
        // screen.
        for (int i = 0; i < 20 && !texts(search, R.id.txtNameTemplate).contains("Rose day"); i++) idle();
        assertEquals(Arrays.asList("Rose day"), texts(search, R.id.txtNameTemplate));
        search.findViewById(R.id.txtClearSearch).performClick();
        idle();
        // Clearing the text also empties the result list.
        assertTrue(texts(search, R.id.txtNameTemplate).isEmpty());
        activity.backHome(() -> Unit.INSTANCE);
        // backHome closes the open search.
        assertFalse(search.isShow());
    }

    @Test
    public void searchPassesOverTemplateWithoutDescriptionOrHashtags() throws Exception {
        // This adds a second Birthday template with no description and no hashtag list.
        serverSets("database/2/listData/1", "{'view':0,'download':0,'zip':'bd2.zip'}");
        assertEquals(Arrays.asList("Party time"), search("cake"));
    }

    @Test
    public void fastTypingShowsTheLastTextsResults() throws Exception {
        List<Runnable> searches = new ArrayList<>();
        // The io scheduler is replaced by one that only queues its work, so no search runs until
        // the test runs it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(searches::add));
        try {
            EditText edt = openSearch();
            edt.setText("cake");
            edt.setText("rose");
            // the search for "rose" ends first
            for (int i = searches.size() - 1; i >= 0; i--) searches.get(i).run();
        } finally {
            // The real io scheduler is restored even if a step above throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        idle();
        // Only the last text's results show, even though the "cake" search finished later.
        assertEquals(Arrays.asList("Rose day"), texts(templateView.findViewById(R.id.searchTemplate), R.id.txtNameTemplate));
    }

    @Test
    public void laterPullWithMoreCategoriesOpensTheNewOne() throws Exception {
        // The new category lands at index 3, after the three in the catalog.
        serverSets("database/3", "{'nameFolder':'travel','nameEn':'Travel','nameVi':'Du lịch','listData':["
                + "{'description':'Sea trip','hashtag':[],'view':0,'download':0,'zip':'sea1.zip'}]}");
        ((View) findText(templateView.findViewById(R.id.rcViewTitleTemplate), "Travel")).performClick();
        idle();
        assertEquals(3, ((ViewPager2) templateView.findViewById(R.id.viewpageTemplate)).getCurrentItem());
        assertEquals(Arrays.asList("Sea trip"), texts(grid(), R.id.txtNameTemplate));
    }

    @Test
    public void categoryWithoutTemplatesLeavesTheOthersShownAndSearched() throws Exception {
        // the server keeps no empty list: a category without templates comes without listData
        serverSets("database/3", "{'nameFolder':'new','nameEn':'New','nameVi':'Mới'}");
        // The grid still shows the same three templates and does not fail on the missing list.
        assertEquals(Arrays.asList("Rose day", "Party time", "Sweet heart"), texts(grid(), R.id.txtNameTemplate));
        assertEquals(Arrays.asList("Party time"), search("cake"));
    }

    @Test
    public void previewPlaysCountsViewAndBackStops() throws Exception {
        View page = openPreview("Sweet heart");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlViewShowVideo).getVisibility());
        assertEquals("Sweet heart", ((TextView) page.findViewById(R.id.txtNameStory)).getText().toString());
        PlayerView player = page.findViewById(R.id.playerStory);
        // The preview starts playing as soon as it opens.
        assertTrue(player.getPlayer().getPlayWhenReady());
        // Opening the preview raises Sweet heart's view count from 3 to 4 in the catalog file.
        assertEquals(4, item(1, 0).get("view").getAsInt());
        activity.backHome(() -> Unit.INSTANCE);
        assertEquals(View.GONE, activity.findViewById(R.id.rlViewShowVideo).getVisibility());
        // Going back takes the player off the PlayerView.
        assertNull(player.getPlayer());
    }

    @Test
    public void useTemplateDownloadsUnzipsAndPicksPhotos() throws Exception {
        View page = openPreview("Sweet heart");
        // This drains earlier starts so that the loop below finds only the pick screen.
        started();
        page.findViewById(R.id.btnUseTemplate).performClick();
        // The download count rises from 0 to 1 on the click itself, before the zip arrives.
        assertEquals(1, item(1, 0).get("download").getAsInt());
        Intent pick = null;
        for (int i = 0; i < 100 && pick == null; i++) { idle(); pick = started(); }
        // Exactly one request is made, for the catalog's zip name appended to startLink.
        assertEquals(Arrays.asList("/love1.zip"), requests);
        assertEquals(MainPickImageActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE", pick.getStringExtra("KEY_PICK_IMAGE"));
        // The zip is extracted under the files dir, in FolderExtractTemplate, in a folder named
        // after the zip without its .zip.
        File data = new File(activity.getFilesDir(), "FolderExtractTemplate/love1/data");
        assertEquals(data.getPath(), activity.getPathTemplate());
        assertTrue(new File(data, "define.json").exists());
        // The picked list stored in Hawk holds both photos from define.json.
        assertEquals(2, new Gson().fromJson((String) Hawk.get("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE"), ListTemplateModel.class).getList().size());
        assertFalse(loading());
        // a second use finds the template on disk
        page.findViewById(R.id.btnUseTemplate).performClick();
        assertEquals(MainPickImageActivity.class.getName(), started().getComponent().getClassName());
        // No second download is made.
        assertEquals(1, requests.size());
    }

    @Test
    public void offlineOrFailedDownloadOpensNothing() throws Exception {
        View page = openPreview("Party time");
        // This drains the starts from opening the preview.
        started();
        online(false);
        page.findViewById(R.id.btnUseTemplate).performClick();
        waitFor(() -> !loading());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Nothing is requested while offline.
        assertTrue(requests.isEmpty());
        online(true);
        page.findViewById(R.id.btnUseTemplate).performClick();
        waitFor(() -> !requests.isEmpty() && !loading());
        // The server answers 404 for bd1.zip.
        assertEquals(Arrays.asList("/bd1.zip"), requests);
        assertFalse(loading());
        assertEquals("Could not download the template", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // A failed download leaves no extraction folder and opens no screen.
        assertFalse(new File(activity.getFilesDir(), "FolderExtractTemplate/bd1").exists());
    }

    @Test
    public void vipTemplateAsksFreeUserForVip() throws Exception {
        View page = openPreview("Rose day");
        page.findViewById(R.id.btnUseTemplate).performClick();
        // A vip template asks the free user for vip instead of downloading. The download count and
        // the request list stay untouched.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupVip);
        assertEquals(0, item(1, 1).get("download").getAsInt());
        assertTrue(requests.isEmpty());
    }
}
