// The example start, doing the server's part with the stand-ins: it starts the Discord stand-in, writes
// the plug-in's config.yml as a server owner would, loads the plug-in on the server stand-in, plays a
// short fight and prints every message the Discord stand-in received.
package standin;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import one.crafters.crafterscombatlogs.CraftersCombatLogs;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.ShulkerBox;
import org.bukkit.craftbukkit.CraftPlayer;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.CraftWolf;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;

public final class Example {
    public static final String TOKEN = "stand-in-bot-token";
    public static final long GUILD_ID = 100000000000000001L;
    public static final long CHANNEL_ID = 100000000000000002L;

    private Example() {
    }

    /**
     * Writes plugins/CraftersCombatLogs/config.yml under root from the shipped one, with this token,
     * channel ID and the stand-in's API URL, then starts a server there and loads the plug-in.
     */
    public static CraftersCombatLogs start(File root, DiscordStandIn discord, String token, long channelId) throws Exception {
        String config;
        try (InputStream in = Example.class.getClassLoader().getResourceAsStream("config.yml")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Each replacement needs its line in the shipped config.yml: the token placeholder, a
        // discord-channel line and a commented-out discord-api-url line. A pattern that matches
        // nothing leaves that setting as it was shipped.
        config = config.replace("YOUR_DISCORD_BOT_TOKEN", token)
                .replaceFirst("discord-channel: .*", "discord-channel: '" + channelId + "'")
                .replaceFirst("# (discord-api-url:).*", "$1 '" + discord.getApiUrl() + "'");
        File dataFolder = new File(root, "plugins/CraftersCombatLogs");
        dataFolder.mkdirs();
        Files.writeString(new File(dataFolder, "config.yml").toPath(), config);
        return (CraftersCombatLogs) new CraftServer(root).loadPlugin();
    }

    /** A diamond sword named Widowmaker, with sharpness 5 and fire aspect 2. */
    public static ItemStack namedSword() {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("Widowmaker");
        meta.addEnchant(Enchantment.SHARPNESS, 5);
        meta.addEnchant(Enchantment.FIRE_ASPECT, 2);
        sword.setItemMeta(meta);
        return sword;
    }

    /** A shulker box item that holds the given items. */
    public static ItemStack shulkerBox(ItemStack... contents) {
        ItemStack shulker = new ItemStack(Material.SHULKER_BOX);
        BlockStateMeta meta = (BlockStateMeta) shulker.getItemMeta();
        for (int slot = 0; slot < contents.length; slot++) {
            ((ShulkerBox) meta.getBlockState()).getInventory().setItem(slot, contents[slot]);
        }
        shulker.setItemMeta(meta);
        return shulker;
    }

    public static void main(String[] args) throws Exception {
        DiscordStandIn discord = new DiscordStandIn(TOKEN, GUILD_ID, CHANNEL_ID);
        CraftersCombatLogs plugin = start(new File("target/server"), discord, TOKEN, CHANNEL_ID);
        plugin.getDiscordBot().awaitReady();

        World world = new CraftWorld("world", World.Environment.NORMAL);
        Player alex = new CraftPlayer("Alex", new Location(world, 12.5, 64, -30.5), 42);
        Player steve = new CraftPlayer("Steve", new Location(world, 14.2, 64, -29.8), 87);
        alex.getInventory().setItem(0, namedSword());

        PluginManager events = plugin.getServer().getPluginManager();
        events.callEvent(new EntityDamageByEntityEvent(alex, steve, 7.5));
        events.callEvent(new EntityResurrectEvent(steve, EquipmentSlot.OFF_HAND));

        Tameable wolf = new CraftWolf(new Location(world, 15, 64, -28));
        wolf.setOwner(steve);
        wolf.setKiller(alex);
        events.callEvent(new EntityDeathEvent(wolf));

        steve.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 64));
        steve.getInventory().setItem(1, new ItemStack(Material.COBBLESTONE, 10));
        steve.getInventory().setItem(2, shulkerBox(new ItemStack(Material.GOLDEN_APPLE, 12), new ItemStack(Material.ENDER_PEARL, 16)));
        steve.getInventory().setItem(3, new ItemStack(Material.TOTEM_OF_UNDYING));
        steve.setKiller(alex);
        events.callEvent(new PlayerDeathEvent(steve, "Steve was slain by Alex using [Widowmaker]"));

        // Prints the first four messages. nextMessage throws an AssertionError if one of them does
        // not arrive within ten seconds.
        for (int i = 0; i < 4; i++) {
            System.out.println(discord.nextMessage());
        }
        plugin.getDiscordBot().shutdown();
        plugin.getDiscordBot().awaitShutdown();
        discord.stop();
    }
}
