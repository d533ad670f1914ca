/*
 * Checks how the plug-in starts under four configurations: the shipped config with no token, the
 * right token, a wrong token, and a channel ID the bot cannot see. Each test gets a fresh
 * temporary server root, a fresh DiscordStandIn from listen, and a Logged handler that catches
 * what is logged. The stop method removes that handler, shuts down any bot the test started, and
 * then stops DiscordStandIn, so each test starts from a clean state.
 */
package one.crafters.crafterscombatlogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.dv8tion.jda.api.JDA;

import one.crafters.crafterscombatlogs.events.PetKillListener;
import one.crafters.crafterscombatlogs.events.PlayerCombatLogs;
import one.crafters.crafterscombatlogs.events.PlayerDeaths;
import one.crafters.crafterscombatlogs.events.TotemPop;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftPlayer;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.DiscordStandIn;
import standin.Example;

class StartTest {
    /**
     * Logger.getLogger returns one shared logger per name, so the handler added here sees what is
     * logged under this name for as long as it stays added.
     */
    private static final Logger LOG = Logger.getLogger("CraftersCombatLogs");
    @TempDir
    Path root;
    /**
     * JUnit makes a new instance of this class for each test by default, so each test starts with
     * an empty message list.
     */
    private final Logged logged = new Logged();
    private DiscordStandIn discord;
    private CraftersCombatLogs plugin;

    @BeforeEach
    void listen() throws Exception {
        LOG.addHandler(logged);
        discord = new DiscordStandIn(Example.TOKEN, Example.GUILD_ID, Example.CHANNEL_ID);
    }

    @AfterEach
    void stop() throws Exception {
        LOG.removeHandler(logged);
        // The guard covers a test that failed before loadPlugin returned, and a start that left no
        // bot behind.
        if (plugin != null && plugin.getDiscordBot() != null) {
            plugin.getDiscordBot().shutdownNow();
        }
        discord.stop();
    }

    @Test
    void shippedConfigAsksForTokenAndDisables() throws Exception {
        // No config is written here, so the plug-in starts from its own shipped default, which the
        // next line checks was written to disk.
        plugin = (CraftersCombatLogs) new CraftServer(root.toFile()).loadPlugin();

        assertTrue(new File(root.toFile(), "plugins/CraftersCombatLogs/config.yml").isFile());
        assertTrue(logged.messages.contains("Please set your discord token in the config.yml"));
        assertFalse(plugin.isEnabled());
        // An empty listener list shows that the plug-in registered nothing, or nothing that
        // outlived its disable.
        assertTrue(plugin.getServer().getPluginManager().getListeners(plugin).isEmpty());
    }

    @Test
    void rightTokenLogsInWithFourListeners() throws Exception {
        plugin = Example.start(root.toFile(), discord, Example.TOKEN, Example.CHANNEL_ID);

        assertTrue(plugin.isEnabled());
        Set<Class<?>> listeners = plugin.getServer().getPluginManager().getListeners(plugin).stream()
                .map(Object::getClass).collect(Collectors.toSet());
        // Comparing sets ignores the order of registration, and it would not catch one listener
        // class being registered twice.
        assertEquals(Set.of(PlayerCombatLogs.class, PlayerDeaths.class, TotemPop.class, PetKillListener.class), listeners);
        // awaitReady blocks until the login finishes, and "CombatLogs" is the user name that
        // DiscordStandIn's botUser returns, so this checks that the bot's identity came from that
        // server.
        assertEquals(JDA.Status.CONNECTED, plugin.getDiscordBot().awaitReady().getStatus());
        assertEquals("CombatLogs", plugin.getDiscordBot().getSelfUser().getName());
    }

    @Test
    void wrongTokenFailsAndDisables() throws Exception {
        // This token differs from the one DiscordStandIn holds, so GET users/@me answers 401 and
        // the login fails.
        plugin = Example.start(root.toFile(), discord, "another-token", Example.CHANNEL_ID);

        assertTrue(logged.messages.contains("Failed to log in to the Discord bot. Please check your token."));
        assertFalse(plugin.isEnabled());
        assertTrue(plugin.getServer().getPluginManager().getListeners(plugin).isEmpty());
    }

    @Test
    void deathCardForUnheldChannelWarnsAndPostsNothing() throws Exception {
        // Channel 42 is not the one channel DiscordStandIn serves, so the bot cannot find it when
        // the death card is due.
        plugin = Example.start(root.toFile(), discord, Example.TOKEN, 42L);
        JDA bot = plugin.getDiscordBot().awaitReady();
        Player steve = new CraftPlayer("Steve", new Location(new CraftWorld("world", World.Environment.NORMAL), 0, 64, 0), 20);

        plugin.getServer().getPluginManager().callEvent(new PlayerDeathEvent(steve, "Steve fell"));

        assertTrue(logged.messages.contains("The configured Discord channel ID is invalid."));
        // nextMessage hands messages back in the order they arrived, so if the death had posted a
        // card, that card would come back first instead of this marker text.
        bot.getTextChannelById(Example.CHANNEL_ID).sendMessage("after the death").queue();
        assertEquals("after the death", discord.nextMessage().getString("content"));
    }
}
