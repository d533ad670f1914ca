package one.crafters.crafterscombatlogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    private static final Logger LOG = Logger.getLogger("CraftersCombatLogs");
    @TempDir
    Path root;
    private final Logged logged = new Logged();
    private CraftersCombatLogs plugin;

    @BeforeEach
    void listen() {
        LOG.addHandler(logged);
    }

    @AfterEach
    void stop() {
        LOG.removeHandler(logged);
    }

    @Test
    void shippedConfigAsksForTokenAndDisables() throws Exception {
        plugin = (CraftersCombatLogs) new CraftServer(root.toFile()).loadPlugin();

        assertTrue(new File(root.toFile(), "plugins/CraftersCombatLogs/config.yml").isFile());
        assertTrue(logged.messages.contains("Please set your discord token in the config.yml"));
        assertFalse(plugin.isEnabled());
        assertTrue(plugin.getServer().getPluginManager().getListeners(plugin).isEmpty());
    }
}
