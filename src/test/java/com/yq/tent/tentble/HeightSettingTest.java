/*
 * Opens the height settings from the first toolbar menu item and sets each value through pick,
 * which opens a row's picker dialog, taps one entry and confirms it. Each step checks what the
 * dialog listed, what UserSp stored and what the screens show. The unit switches to inch midway,
 * so the later checks cover the conversion.
 */
package com.yq.tent.tentble;

import android.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.yq.tent.tentble.ui.HeightSettingActivity;
import com.yq.tent.tentble.utils.UserSp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The height settings: sit and stand in the chosen unit, kept in cm; the unit; the minimum.
 */
public class HeightSettingTest extends AppTest {

    private static String pick(HeightSettingActivity settings, int row, int entry) {
        click(settings, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getItems()[entry].toString();
        shadowOf(dialog).clickOnItem(entry);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        return text;
    }

    @Test
    public void picksHeightsInTheUnitAndKeepsThemInCm() throws Exception {
        MainActivity main = main(false);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        HeightSettingActivity settings = (HeightSettingActivity) next(main);
        assertEquals("90cm", pick(settings, R.id.ll_sit, 20));
        assertEquals("90", UserSp.getSit(app));
        assertEquals("90", text(settings, R.id.tv_sit));

        assertEquals("inch", pick(settings, R.id.ll_unit, 1));
        assertEquals("inch", UserSp.getUnit(app));
        // Sit stays stored as 90 cm and is only shown in inches: 90 / 2.54 = 35.43, which shows as
        // 35.
        assertEquals("35", text(settings, R.id.tv_sit));
        assertEquals("inch", text(main, R.id.tv_unit));

        assertEquals("28inch", pick(settings, R.id.ll_stand, 0));
        // 28 inches is kept as 71 cm, since 28 × 2.54 = 71.12.
        assertEquals("71", UserSp.getStand(app));
        assertEquals("28", text(settings, R.id.tv_stand));

        assertEquals("75CM", pick(settings, R.id.ll_height, 5));
        assertEquals("75", UserSp.getMin(app));
    }
}
