// Stand-in for the Paper/Bukkit API, which Maven Central does not serve: a plain server that loads the
// plug-in from the plugin.yml on its classpath and hands it events through its SimplePluginManager.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
    private final File root;
    private final PluginManager pluginManager = new SimplePluginManager();

    /** Starts a server whose plug-ins keep their data under root/plugins/; Bukkit.getServer() gives it. */
    public CraftServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml, creates its main class, gives it plugins/&lt;name&gt;/ and enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = CraftServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        plugin.setEnabled(true);
        return plugin;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** This server never lags. */
    public double[] getTPS() {
        return new double[] {20.0, 20.0, 20.0};
    }
}
