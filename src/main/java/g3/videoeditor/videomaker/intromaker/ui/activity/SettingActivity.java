/*
 * Shows an edit box prefilled with GlobalDef.OUTPUT_FOLDER_NAME above an OK button. OK passes the
 * trimmed text to GlobalDef.setFolderSave and closes the screen.
 */
package g3.videoeditor.videomaker.intromaker.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import g3.coreview.GlobalDef;

/** The setting of the intro maker: the name of the folder videos are saved in. */
public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText folder = new EditText(this);
        folder.setText(GlobalDef.OUTPUT_FOLDER_NAME);
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> {
            String name = folder.getText().toString().trim();
            // Blank input keeps the old folder name, but the screen still closes. Example: "
            // Intro " is saved as "Intro".
            if (!name.isEmpty()) GlobalDef.setFolderSave(name);
            finish();
        });
        root.addView(folder);
        root.addView(save);
        setContentView(root);
    }
}
