package com.solvirix.cyanx.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockPositionStoreTest {

    /** The invisible lock stores its points as screen percentages and reads them back as pixels. */
    @Test
    public void savedHitPositionComesBackAsTheSamePixels() {
        DisplayUtils.saveHitPosition("key_invisHit1", 180, 480, 720, 1280);

        assertEquals(180, LockPositionStore.getSavedX("key_invisHit1", 0, 720), 0.01);
        assertEquals(480, LockPositionStore.getSavedY("key_invisHit1", 1280), 0.01);
    }
}
