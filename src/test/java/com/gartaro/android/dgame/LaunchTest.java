package com.gartaro.android.dgame;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launches() {
        Dgame d = Robolectric.buildActivity(Dgame.class).setup().get();
        assertTrue(d.findViewById(R.id.gv) instanceof GameView);
        assertTrue(((AdView) d.findViewById(R.id.adView)).isLoaded());
    }
}
