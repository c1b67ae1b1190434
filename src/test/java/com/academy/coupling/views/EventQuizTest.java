/*
 * Walks the event quiz under Robolectric: the main screen's event button leads through
 * EventHelper, EventHelper2 and EventHelper3 to the gift screen EventHelper4, which must show a
 * picture and a name. The second test presses the gift screen's refresh button many times and
 * counts the distinct gift pictures it shows.
 */
package com.academy.coupling.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.academy.coupling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EventQuizTest {

    /** Follows the activity the given one started, after clicking one of its views. */
    private static Activity next(Activity from, int clickId, Class<? extends Activity> expected) {
        from.findViewById(clickId).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** The main screen's event button leads through the three questions to a gift. */
    @Test
    public void eventButtonLeadsThroughTheQuizToAGift() {
        Activity main = Robolectric.buildActivity(CouplingMain.class).setup().get();
        // Drops intents queued while the main screen was set up, so the next one read is the event
        // button's.
        shadowOf(main).clearNextStartedActivities();
        Activity step1 = next(main, R.id.eventBtn, EventHelper.class);
        Activity step2 = next(step1, R.id.Woman_Button, EventHelper2.class);
        // The first question screen finishes once answered; later screens are not checked for
        // this.
        assertTrue(step1.isFinishing());
        Activity step3 = next(step2, R.id.twentyAge, EventHelper3.class);
        Activity gift = next(step3, R.id.thirtyAge, EventHelper4.class);
        assertNotNull(((ImageView) gift.findViewById(R.id.giftbox)).getDrawable());
        assertTrue(((TextView) gift.findViewById(R.id.giftname)).length() > 0);
    }

    /** Every refresh shows one of the gifts, picture and name, and the gifts vary. */
    @Test
    public void refreshAlwaysShowsAGiftAndTheGiftsVary() {
        Activity gift = Robolectric.buildActivity(EventHelper4.class).setup().get();
        ImageView box = (ImageView) gift.findViewById(R.id.giftbox);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            // Clearing the picture first means the non-null check proves each click set one.
            box.setImageDrawable(null);
            gift.findViewById(R.id.refresh).performClick();
            assertNotNull(box.getDrawable());
            seen.add(shadowOf(box.getDrawable()).getCreatedFromResId());
        }
        // Over 200 clicks exactly 10 different resource ids must have appeared, so fewer or more
        // distinct gifts fail the test.
        assertEquals(10, seen.size());
    }
}
