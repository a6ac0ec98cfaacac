package com.caldavel.gmsupersdk.util;

import android.content.Context;

/**
 * Looks a resource up by type and name in the host's package.
 */
public class MResource {
    /**
     * Returns 0 when no resource of that type and name exists in the host package.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
