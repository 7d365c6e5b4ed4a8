// Stand-in for the plugin SDK's description of a plugin package (its file and name).
package com.kkmoving.pluginar;

public class PluginInfo {
    public final String path;
    public final String name;

    public PluginInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
