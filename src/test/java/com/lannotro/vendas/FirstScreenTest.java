/*
 * Runs the start command on an empty database and checks which screens it shows: the launcher and
 * then the intro. The test then presses the intro's done button, checks that it starts the main
 * screen, and follows the program from there to confirm the main screen is the only one shown.
 */
package com.lannotro.vendas;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import com.lannotro.intro.CustomIntro;

/** A first start on an empty database, as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstScreenTest {

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    @Test
    public void firstStartShowsTheIntroAndItsDoneOpensTheMainScreen() throws Exception {
        // The list returned is every screen the start shows, in order.
        List<String> shown = StartProgram.run(StartProgram.LAUNCHER, "", 3);
        assertEquals(Arrays.asList(StartProgram.LAUNCHER, CustomIntro.class.getName()), shown);

        CustomIntro intro = Robolectric.buildActivity(CustomIntro.class).setup().get();
        intro.findViewById(R.id.done).performClick();
        // The done button's result is read as the next activity the intro started.
        Intent next = Shadows.shadowOf(intro).getNextStartedActivity();
        assertEquals("com.lannotro.vendas.drawer.MainActivity", next.getComponent().getClassName());
        // Following the main screen shows that it stays on itself and does not hand on to any
        // other screen.
        assertEquals(Arrays.asList(next.getComponent().getClassName()),
                StartProgram.follow(next.getComponent().getClassName(), "", 1));
    }
}
