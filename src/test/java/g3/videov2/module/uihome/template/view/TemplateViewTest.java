package g3.videov2.module.uihome.template.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import g3.videov2.module.uihome.activity.UiHomeActivity;
import g3.videov2.module.uihome.R;
import g3.videov2.module.uihome.appinterface.OnHomeListener;
import g3.videov2.module.uihome.template.adapter.StoriesPagerVideoAdapter;
import g3.videov2.module.uihome.utils.Constants;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The Template tab of the home screen on a tiny catalog served by the Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TemplateViewTest {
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
    public static class Home extends UiHomeActivity {
        @Override public void callAdsInTemplate() {}
        @Override public void removeProject(String key, boolean all) {}
        @Override public void callAdsInGallery() {}
        @Override public void setStringUrlAndPath() {}
    }

    private Home activity;
    private TemplateView templateView;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        db = tmp.newFile("db.json");
        link = tmp.getRoot().toURI().toString();
        Files.writeString(db.toPath(), CATALOG.replace('\'', '"').replace("LINK", link));
        System.setProperty("firebase.database.file", db.getPath());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        activity = Robolectric.buildActivity(Home.class).setup().get();
        templateView = activity.findViewById(R.id.templateView);
        activity.findViewById(R.id.uiHomeLayoutTemplate).performClick();
        idle();
    }

    // the main looper, and the background threads of the network check and the search
    private void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void texts(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        texts(root, id, out);
        return out;
    }

    private JsonObject item(int cate, int pos) throws Exception {
        return JsonParser.parseString(Files.readString(db.toPath())).getAsJsonObject().getAsJsonArray("database")
                .get(cate).getAsJsonObject().getAsJsonArray("listData").get(pos).getAsJsonObject();
    }

    private View grid() {
        ViewPager2 pager = templateView.findViewById(R.id.viewpageTemplate);
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    private View openPreview(String name) throws InterruptedException {
        View cell = (View) findText(grid(), name).getParent();
        cell.performClick();
        idle();
        ViewPager2 play = activity.findViewById(R.id.rcViewPlay);
        return ((StoriesPagerVideoAdapter) play.getAdapter()).getItem(play.getCurrentItem()).getView();
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private void recordHomeCalls() {
        activity.setMOnHomeListener((OnHomeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnHomeListener.class}, (p, m, args) -> {
                    calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
    }

    @Test
    public void loadsCategoriesAndGrid() throws Exception {
        assertEquals(Arrays.asList("All", "Love", "Birthday"), texts(templateView, R.id.txtTitleTemplate));
        // "All" merges the categories by position; the grid shows server order reversed
        assertEquals(Arrays.asList("Rose day", "Party time", "Sweet heart"), texts(grid(), R.id.txtNameTemplate));
        ((View) findText(templateView.findViewById(R.id.rcViewTitleTemplate), "Birthday")).performClick();
        idle();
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
        edt.setText("CAKE");
        for (int i = 0; i < 20 && texts(search, R.id.txtNameTemplate).isEmpty(); i++) idle();
        assertEquals(Arrays.asList("Party time"), texts(search, R.id.txtNameTemplate));
        edt.setText("rose");
        for (int i = 0; i < 20 && !texts(search, R.id.txtNameTemplate).contains("Rose day"); i++) idle();
        assertEquals(Arrays.asList("Rose day"), texts(search, R.id.txtNameTemplate));
        search.findViewById(R.id.txtClearSearch).performClick();
        idle();
        assertTrue(texts(search, R.id.txtNameTemplate).isEmpty());
        activity.backHome(() -> Unit.INSTANCE);
        assertFalse(search.isShow());
    }

    @Test
    public void previewPlaysCountsViewAndBackStops() throws Exception {
        View page = openPreview("Sweet heart");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlViewShowVideo).getVisibility());
        assertEquals("Sweet heart", ((TextView) page.findViewById(R.id.txtNameStory)).getText().toString());
        PlayerView player = page.findViewById(R.id.playerStory);
        assertTrue(player.getPlayer().getPlayWhenReady());
        assertEquals(4, item(1, 0).get("view").getAsInt());
        activity.backHome(() -> Unit.INSTANCE);
        assertEquals(View.GONE, activity.findViewById(R.id.rlViewShowVideo).getVisibility());
        assertNull(player.getPlayer());
    }

    @Test
    public void useTemplateHandsLinkAndName() throws Exception {
        View page = openPreview("Sweet heart");
        recordHomeCalls();
        page.findViewById(R.id.btnUseTemplate).performClick();
        assertEquals(Arrays.asList("onClickTemplateUser[" + link + "love1.zip, love1]"), calls);
        assertEquals(1, item(1, 0).get("download").getAsInt());
    }

    @Test
    public void vipTemplateAsksFreeUserForVip() throws Exception {
        View page = openPreview("Rose day");
        assertNotNull(page);
        recordHomeCalls();
        page.findViewById(R.id.btnUseTemplate).performClick();
        assertEquals(Arrays.asList("onClickVipTmp"), calls);
        assertEquals(0, item(1, 1).get("download").getAsInt());
    }
}
