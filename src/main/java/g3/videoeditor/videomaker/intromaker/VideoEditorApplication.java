package g3.videoeditor.videomaker.intromaker;

import java.util.HashSet;
import java.util.Set;

/** App-wide state of the intro maker. */
public class VideoEditorApplication {
    /** Names of the themes being downloaded right now. */
    public static final Set<String> saveTmpCheckThemesIsDownload = new HashSet<>();
}
