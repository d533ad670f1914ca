/*
 * On each player death, builds an embed holding the death message, world, coords, ping and TPS,
 * plus tallies of the inventory, with shulker box contents counted separately. sendDiscordMessage
 * rebuilds this into a "Death Card" embed: the author name becomes the Player field, the
 * description becomes the cause, and every field is copied before posting. If a channel ID is set
 * but finds no channel, a warning is logged.
 */
package one.crafters.crafterscombatlogs.events;

import java.awt.Color;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.MessageEmbed;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

import one.crafters.crafterscombatlogs.CraftersCombatLogs;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.ShulkerBox;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerDeaths implements Listener {
    /**
     * Read during construction through getInstance(), so the plugin instance must exist first.
     */
    FileConfiguration config = CraftersCombatLogs.getInstance().getConfig();
    private static final String HEAD_URL = "https://mc-heads.net/avatar/";

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();

        World world = victim.getWorld();
        String worldName = world.getName();
        String formattedWorldName;
        // Labels come from the world's folder name; any other world is shown as Overworld.
        if (worldName.equals("world_nether")) {
            formattedWorldName = "Nether";
        } else if (worldName.equals("world_the_end")) {
            formattedWorldName = "End";
        } else {
            formattedWorldName = "Overworld";
        }

        String deathMessage = event.getDeathMessage();

        EmbedBuilder embedBuilder = new EmbedBuilder();
        embedBuilder.setColor(Color.RED);
        // The author name is read back in sendDiscordMessage for the Player field and the
        // thumbnail.
        embedBuilder.setAuthor(victim.getName(), HEAD_URL + victim.getUniqueId().toString(), HEAD_URL + victim.getUniqueId().toString());
        embedBuilder.setDescription(deathMessage);
        embedBuilder.addField("World", formattedWorldName, true);
        embedBuilder.addField("Coords", victim.getLocation().getBlockX() + ", " + victim.getLocation().getBlockY() + ", " + victim.getLocation().getBlockZ(), true);
        // getTPS()[0] is the one-minute average, shown to one decimal: 19.96 becomes "20.0".
        embedBuilder.addField("Ping / TPS", victim.getPing() + " ms / " + String.format("%.1f", Bukkit.getServer().getTPS()[0]), true);

        addInventoryContents(embedBuilder, victim.getInventory());
        sendDiscordMessage(embedBuilder.build(), event);
    }

    private void addInventoryContents(EmbedBuilder embedBuilder, Inventory inventory) {
        Map<String, Integer> itemQuantities = new HashMap<>();
        Map<String, Integer> shulkerContents = new HashMap<>();

        // A player inventory's contents include armour and off-hand slots, so worn items are
        // counted too.
        for (ItemStack item : inventory.getContents()) {
            if (item != null && item.getType() != Material.AIR) {
                // Only the undyed SHULKER_BOX material is opened; dyed boxes have other materials
                // and are counted as plain items.
                if (item.getType() == Material.SHULKER_BOX) {
                    BlockStateMeta meta = (BlockStateMeta) item.getItemMeta();
                    if (meta != null && meta.getBlockState() instanceof ShulkerBox) {
                        ShulkerBox shulkerBox = (ShulkerBox) meta.getBlockState();
                        for (ItemStack content : shulkerBox.getInventory().getContents()) {
                            if (content != null && content.getType() != Material.AIR) {
                                String itemName = getFormattedBlockName(content.getType());
                                // Totals merge by name across all boxes: two boxes of 32 arrows
                                // give "Arrow: 64".
                                shulkerContents.put(itemName, shulkerContents.getOrDefault(itemName, 0) + content.getAmount());
                            }
                        }
                    }
                } else {
                    String itemName = getFormattedBlockName(item.getType());
                    // Stacks of the same material add up: 64 and 10 cobblestone give "Cobblestone:
                    // 74".
                    itemQuantities.put(itemName, itemQuantities.getOrDefault(itemName, 0) + item.getAmount());
                }
            }
        }


        if (!itemQuantities.isEmpty()) {
            StringBuilder inventoryContentsBuilder = new StringBuilder();
            // HashMap iteration gives no set order, so the lines can appear in any order.
            for (Map.Entry<String, Integer> entry : itemQuantities.entrySet()) {
                String itemName = entry.getKey();
                int totalQuantity = entry.getValue();
                inventoryContentsBuilder.append(itemName).append(": ").append(totalQuantity).append("\n");
            }
            // trim() drops the final newline. The field is left out when nothing was counted. A
            // field holds at most 1024 characters, so a longer list is cut and ends in "...".
            embedBuilder.addField("Inventory Contents", StringUtils.abbreviate(inventoryContentsBuilder.toString().trim(), MessageEmbed.VALUE_MAX_LENGTH), false);
        }

        if (!shulkerContents.isEmpty()) {
            StringBuilder shulkerContentsBuilder = new StringBuilder();
            for (Map.Entry<String, Integer> entry : shulkerContents.entrySet()) {
                String itemName = entry.getKey();
                int totalQuantity = entry.getValue();
                shulkerContentsBuilder.append(itemName).append(": ").append(totalQuantity).append("\n");
            }
            // Cut to the same 1024-character field limit as the inventory list.
            embedBuilder.addField("Shulker Box Contents", StringUtils.abbreviate(shulkerContentsBuilder.toString().trim(), MessageEmbed.VALUE_MAX_LENGTH), false);
        }
    }

    /**
     * Builds one "key level" string per enchantment, such as "sharpness 5", and returns an empty
     * list for an item without meta or enchants.
     */
    private List<String> getItemEnchantments(ItemStack item) {
        List<String> enchantmentsList = new ArrayList<>();
        if (item != null && item.hasItemMeta()) {
            ItemMeta itemMeta = item.getItemMeta();
            if (itemMeta.hasEnchants()) {
                for (Map.Entry<Enchantment, Integer> entry : itemMeta.getEnchants().entrySet()) {
                    Enchantment enchantment = entry.getKey();
                    int level = entry.getValue();
                    String enchantmentString = enchantment.getKey().getKey() + " " + level;
                    enchantmentsList.add(enchantmentString);
                }
            }
        }
        return enchantmentsList;
    }

    private String getFormattedBlockName(Material material) {
        // GOLDEN_APPLE becomes "Golden Apple".
        return WordUtils.capitalizeFully(material.name().replace("_", " "));
    }

    private String formatInstant(Instant instant) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneId.systemDefault());
        return formatter.format(instant);
    }

    private void sendDiscordMessage(MessageEmbed messageEmbed, PlayerDeathEvent event) {
        CraftersCombatLogs plugin = CraftersCombatLogs.getInstance();
        JDA discordBot = plugin.getDiscordBot();
        FileConfiguration config = plugin.getConfig();
        String channelID = config.getString("settings.discord-channel");

        if (discordBot != null && channelID != null) {
            TextChannel channel = discordBot.getTextChannelById(channelID);
            if (channel != null) {
                EmbedBuilder embedBuilder = new EmbedBuilder()
                        .setColor(Color.RED)
                        .setAuthor("Crafter's Combat Logs | Death Card", "https://wiki.pvpserver.example/wiki/Plugin_Guide", "https://pvpserver.example/img/icon.png")
                        .addField("Player:", messageEmbed.getAuthor().getName(), true)
                        .addField("Cause of Death:", messageEmbed.getDescription(), false)
                        .setThumbnail(HEAD_URL + messageEmbed.getAuthor().getName() + ".png")
                        .setFooter("Time of Death: " + formatInstant(Instant.now()));
                // Copies World, Coords, Ping / TPS and any inventory fields in the order they were
                // added.
                for (MessageEmbed.Field field : messageEmbed.getFields()) {
                    embedBuilder.addField(field.getName(), field.getValue(), field.isInline());
                }
                channel.sendMessageEmbeds(embedBuilder.build()).queue();
            } else {
                // Reached only when an ID is set; a missing bot or channel ID logs nothing.
                plugin.getLogger().warning("The configured Discord channel ID is invalid.");
            }
        }
    }

}
