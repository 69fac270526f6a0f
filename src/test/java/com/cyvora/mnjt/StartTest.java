package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void launcherStartsTheGameUnderTheMask() {
        assertTrue(UnionApplication.application instanceof UnionApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(UnionApplication.application, MainActivity.class.getName());
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, launch);
        MainActivity activity = game.create().get();
        assertNotNull(activity.findViewById(R.id.vMask));
        game.start().postCreate(null).resume().visible();
        idle();
        assertNull("the mask fades out and is removed", activity.findViewById(R.id.vMask));
        assertEquals("[SDKManager.SetNotch 0]", unity.toString());
    }
}
