package com.travel.woqu;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** getParent() of a tab child returns its host, as on a device. */
@Implements(Activity.class)
public class ShadowActivityRealParent extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity p = super.getParent();
        return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }
}
