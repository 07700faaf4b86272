package android.com.playingpitureadmin;

import android.com.playingpitureadmin.Fragments.DashBoardFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensOnTheDashboard() {
        loggedIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashBoardFragment);
        assertEquals("Agent One", activity.getTitle().toString());
    }
}
