package com.zalritor.iconica;

import android.content.res.AssetManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Test-only shadow: real devices accept getIdentifier("@drawable/x", ...); Robolectric's
 * ResourceUtils.ExtractResourceName does not skip the leading '@', so strip it here.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class AtStrippingAssetManager extends ShadowArscAssetManager14 {
    @Implementation
    protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
        if (name != null && name.startsWith("@")) {
            name = name.substring(1);
        }
        return ShadowArscAssetManager14.nativeGetResourceIdentifier(ptr, name, defType, defPackage);
    }
}
