/*
 * Robolectric tests that the app's resources agree with its R class. They check that the
 * checked-in R.java matches the generated one, that every constant names its own resource and
 * loads, and that the manifest uses the right label and icon. They also check that each layout
 * inflates with the views R.id names for it, each of the class its name implies and showing its
 * string. All three tests read from the same Robolectric application and its Resources.
 */
package com.fenrelia.qmsmjt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private static final String PACKAGE = "com.fenrelia.qmsmjt1";
    /** Each layout, and the pattern of the R.id names that it holds. */
    private static final String[][] SCREENS = {
        {"jh_activity_container", "jh_container_.*"},
        {"jh_dialog_pay_quit", "jh_dialog_pay_quit_.*"},
        {"jh_float_widget", "jh_widget_.*"},
        {"jh_fragment_forgetpwd", "jh_forgetpwd_.*|linearLayout"},
        {"jh_fragment_login", "jh_login_.*"},
        {"jh_fragment_quit", "jh_quit_.*"},
        {"jh_fragment_sign_up", "jh_sign_up_.*"},
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyConstantOfRIsItsOwnResourceAndLoads() throws Exception {
        String aapt = Files.readString(Path.of("target/aapt/R.java"));
        // The comparison starts at the package declaration, so anything before it in the generated
        // file is ignored. If that line is missing, indexOf gives -1 and substring throws.
        assertEquals(Files.readString(Path.of("src/main/java/com/fenrelia/qmsmjt1/R.java")),
                aapt.substring(aapt.indexOf("package " + PACKAGE)));
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                // Names have the form package:type/entry, so R.string.app_name must resolve to
                // com.fenrelia.qmsmjt1:string/app_name and not to another entry.
                assertEquals(PACKAGE + ":" + type.getSimpleName() + "/" + field.getName(), res.getResourceName(id));
                switch (type.getSimpleName()) {
                    case "string": assertFalse(res.getString(id).isEmpty()); break;
                    // A color only has to resolve, since getColor throws
                    // Resources.NotFoundException when it is missing.
                    case "color": res.getColor(id, null); break;
                    case "drawable": assertNotNull(res.getDrawable(id, null)); break;
                    // Other types, such as id and layout, are checked by name only here; layouts
                    // are inflated in the third test.
                    default: break;
                }
            }
        }
    }

    @Test
    public void manifestNamesTheAppWithItsLabelAndIcon() {
        assertEquals(PACKAGE, app.getPackageName());
        assertEquals(R.string.app_name, app.getApplicationInfo().labelRes);
        assertEquals(R.drawable.icon, app.getApplicationInfo().icon);
    }

    @Test
    public void eachScreenInflatesWithTheViewsThatRNamesForIt() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        int found = 0;
        for (String[] screen : SCREENS) {
            // The layout constant is found by name, so a SCREENS entry with no such layout throws
            // NoSuchFieldException.
            View root = inflater.inflate(R.layout.class.getField(screen[0]).getInt(null), null);
            for (Field field : R.id.class.getFields()) {
                String name = field.getName();
                if (!name.matches(screen[1])) continue;
                View view = root.findViewById(field.getInt(null));
                assertNotNull(name, view);
                assertEquals(name, kind(name), view.getClass());
                // An EditText is matched to a string with _hint added, so an id a_edit_text needs
                // a_edit_text_hint. getIdentifier returns 0 when there is no such string, and the
                // text check is then skipped.
                int text = res.getIdentifier(name + (view instanceof EditText ? "_hint" : ""), "string", PACKAGE);
                if (text != 0) assertEquals(name, res.getString(text), shown(view));
                found++;
            }
        }
        // An id that matches no pattern makes the count too low. An id that matches two patterns
        // makes it too high.
        assertEquals(R.id.class.getFields().length, found);
        // These two layouts are not in SCREENS. Only the text of their root view is compared.
        assertEquals(res.getString(R.string.jh_dialog_protocol), shown(inflater.inflate(R.layout.jh_dialog_protocol, null)));
        assertEquals(res.getString(R.string.jh_title_bar_text), shown(inflater.inflate(R.layout.jh_title_bar, null)));
    }

    /**
     * Order matters: image_btn comes before btn, and edit_text before text, because the longer
     * name contains the shorter one. The check is on the exact class, so a subclass fails.
     */
    private static Class<?> kind(String name) {
        if (name.contains("edit_text")) return EditText.class;
        if (name.contains("image_btn")) return ImageButton.class;
        if (name.contains("btn")) return Button.class;
        if (name.contains("checkbox")) return CheckBox.class;
        if (name.contains("main_frame")) return FrameLayout.class;
        if (name.contains("text")) return TextView.class;
        return LinearLayout.class;
    }

    /**
     * EditText is tested before TextView because it is a subclass whose hint is shown.
     * String.valueOf turns a null text into "null".
     */
    private static String shown(View view) {
        CharSequence shown = view instanceof EditText ? ((EditText) view).getHint()
                : view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        return String.valueOf(shown);
    }
}
