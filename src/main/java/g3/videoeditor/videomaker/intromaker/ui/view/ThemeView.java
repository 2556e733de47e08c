/*
 * Fetches the theme list text from GlobalDef.FB_URL_VIDEO_MAKER_THEME through ManagerStorage,
 * parses it with Gson into DataVideoTheme objects and passes them to onValues. Both listener paths
 * end in an onValues call: the parsed list, or an empty list when the fetch fails, the text is not
 * a valid theme array, or it parses to null.
 */
package g3.videoeditor.videomaker.intromaker.ui.view;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import g3.coreview.GlobalDef;
import g3.videoeditor.videomaker.intromaker.data.entities.DataVideoTheme;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import lib.managerstorage.ManagerStorage;
import lib.managerstorage.OnGetStringFromUrlListener;

/** Loads the server's theme list (a JSON array); with none, an empty list is delivered. */
public class ThemeView {
    private final Context context;
    private final Function1<List<DataVideoTheme>, Unit> onValues;

    public ThemeView(Context context, Function1<List<DataVideoTheme>, Unit> onValues) {
        this.context = context;
        this.onValues = onValues;
    }

    public void initViewTheme() {
        ManagerStorage.getStringFromUrl(context, GlobalDef.FB_URL_VIDEO_MAKER_THEME, new OnGetStringFromUrlListener() {
            @Override
            public void OnSuccessListener(String s) {
                List<DataVideoTheme> values = new ArrayList<>();
                try {
                    // Empty input makes Gson return null rather than throw, and the null check
                    // turns that into an empty list.
                    DataVideoTheme[] themes = new Gson().fromJson(s, DataVideoTheme[].class);
                    if (themes != null) values.addAll(Arrays.asList(themes));
                } catch (JsonParseException e) {
                    // not a theme list: none
                }
                onValues.invoke(values);
            }

            @Override
            public void OnFailListener() {
                onValues.invoke(new ArrayList<>());
            }
        });
    }
}
