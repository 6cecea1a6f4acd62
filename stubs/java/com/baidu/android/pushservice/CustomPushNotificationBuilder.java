// Stand-in for Baidu push's CustomPushNotificationBuilder: holds the notification layout settings it is given.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stores the settings without building any notification layout.
 */
public class CustomPushNotificationBuilder {
    final int layoutId, iconId, titleId, textId;
    int flags, defaults, statusbarIcon, layoutDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public void setNotificationFlags(int flags) {
        this.flags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        this.defaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        statusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        layoutDrawable = drawable;
    }
}
