// Stand-in for RongCloud IMKit 2.x IPluginModule: an input-bar plugin.
package io.rong.imkit.plugin;

import android.content.Context;

public interface IPluginModule {
    String obtainTitle(Context context);
}
