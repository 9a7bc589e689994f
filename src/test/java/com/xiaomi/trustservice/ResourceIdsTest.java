/*
 * Checks that each hard-coded resource id holder agrees with the generated R class and with the
 * packaged resources. For every public field a holder shares with R of the given type, the number
 * must equal R's and resolve to an entry of that type and name. Names given as must-have must
 * exist in R, and at least one field must match.
 */
package com.xiaomi.trustservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.xiaomi.trustservice.start.Host;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The numbers the holders hard-code name, at run time, the packaged resources of the same name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    private Resources res;

    @Before
    public void setUp() {
        res = Host.start().getResources();
    }

    /** Every holder field the packaged resources define resolves to the entry of its own name and type. */
    private void assertHolder(Class<?> holder, String type, String... mustHave) throws Exception {
        // Nested R classes are named R$layout, R$id and so on, so the type string picks the class.
        Class<?> r = Class.forName("com.xiaomi.trustservice.R$" + type);
        int n = 0;
        for (Field f : holder.getFields()) {
            Field rf;
            try {
                rf = r.getField(f.getName());
            } catch (NoSuchFieldException e) {
                // Holder fields that R lacks are skipped and not counted.
                continue;
            }
            int id = f.getInt(null);
            assertEquals(f.getName(), rf.getInt(null), id);
            assertEquals(type, res.getResourceTypeName(id));
            // Entry names may contain dots, which R writes as underscores, so an entry a.b matches
            // field a_b.
            assertEquals(f.getName(), res.getResourceEntryName(id).replace('.', '_'));
            n++;
        }
        for (String name : mustHave) {
            // getField throws NoSuchFieldException when a name is missing, which fails the test.
            r.getField(name);
        }
        assertTrue(holder.getSimpleName(), n >= mustHave.length && n > 0);
    }

    @Test
    public void holderNumbersNameThePackagedResources() throws Exception {
        assertHolder(LayoutResources.class, "layout", "activity_lock_screen_uiactivity", "auth_input_view",
                "keyboard_letter_board", "keyboard_symbol_board", "keyboard_number_board", "miuix_style_dialog_layout");
        assertHolder(IdResources.class, "id", "auth_input_view", "numeric_view", "keyboard_letter", "btn_caps_lock",
                "lockPatternView", "tv_des2", "buttonPanel");
        assertHolder(StringResources.class, "string", "keyboard_title", "hint_password", "system_warning");
        assertHolder(MiscResources.class, "plurals", "keyboard_error_subtitle");
        assertHolder(DimenResources.class, "dimen", "keyboard_padding_top", "miuix_appcompat_dialog_max_width");
        assertHolder(ColorResources.class, "color", "keyboard_key_normal_bg_solid");
        assertHolder(IntegerResources.class, "integer", "lock_pattern_line_fade_out_delay");
        assertHolder(StyleResources.class, "style", "Theme_myTransparent", "Theme_MiuixStyleDialog", "KeyboardButtonNormal");
        assertArrayEquals(StyleableResources.LockPatternView, R.styleable.LockPatternView);
        // Quantity 5 selects the plural form for five and also fills its placeholder with 5.
        assertEquals("Try again in 5 seconds", res.getQuantityString(MiscResources.keyboard_error_subtitle, 5, 5));
        // Styleable arrays list attribute ids, so the first one resolves to type attr.
        assertEquals("attr", res.getResourceTypeName(StyleableResources.LockPatternView[0]));
        assertHolder(DrawableResources.class, "drawable", "keyboard_caps_lock_list", "keyboard_caps_lock_pressed_list",
                "keyboard_lock_list", "keyboard_lock_pressed_list");
        assertHolder(AnimResourceIds.class, "anim", "upward_layout_main", "password_stretch_to_bottom",
                "keyboard_stretch_from_bottom");
        assertHolder(RawResources.class, "raw", "car_chain");
        try (InputStream in = res.openRawResource(RawResources.car_chain)) {
            // car_chain is read as ASCII and must begin like PEM certificate text.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.US_ASCII).startsWith("-----BEGIN CERTIFICATE-----"));
        }
    }
}
