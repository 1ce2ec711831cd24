/*
 * Checks under Robolectric that MainActivity, once setup() has driven it through its lifecycle,
 * has put at least one view into the window's content frame.
 */
package com.example.myapplication;

import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensWithItsLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content.getChildAt(0));
    }
}
