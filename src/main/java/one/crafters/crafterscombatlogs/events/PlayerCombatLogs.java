/*
 * Posts a grey "Damage Card" embed to Discord for player-on-player damage. It skips hits with no
 * final damage and attackers in creative or spectator mode. Each card fills a configured message
 * template and adds world, coords, weapon type, nickname and enchants. pvpFightMessages stores the
 * time of each attacker's last card. A hit within 30 seconds goes to editPreviousPvPFightMessage,
 * which falls back to createNewPvPFightMessage when getPreviousPvPFightMessageContent returns
 * null.
 */
package one.crafters.crafterscombatlogs.events;

import java.awt.Color;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.MessageEmbed;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

import one.crafters.crafterscombatlogs.CraftersCombatLogs;

import org.apache.commons.lang3.text.WordUtils;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerCombatLogs implements Listener {
    /**
     * Read during construction through getInstance(), so the plugin instance must be set before
     * this listener is created.
     */
    FileConfiguration config = CraftersCombatLogs.getInstance().getConfig();
    private static final String HEAD_URL = "https://mc-heads.net/avatar/";
    /**
     * Maps an attacker to the epoch milliseconds of their last card. Weak keys let an entry go
     * once its Player object is no longer referenced elsewhere.
     */
    private final Map<Player, Long> pvpFightMessages = new WeakHashMap<>();

    @EventHandler
    public void onDamageOpponent(EntityDamageByEntityEvent e) {
        // Both sides must be players; a projectile hit has the projectile as damager, so it
        // returns here.
        if (!(e.getDamager() instanceof Player)) return;
        if (!(e.getEntity() instanceof Player)) return;

        // Final damage is after reductions, so a hit reduced to zero makes no card.
        if (e.getFinalDamage() <= 0) return;
        Player victim = (Player) e.getEntity();
        Player attacker = (Player) e.getDamager();

        if (isGodMode(attacker)) return;

        // With a card at t=0, a hit at 20000 ms takes the edit path and a hit at 30000 ms makes a
        // new card.
        if (pvpFightMessages.containsKey(attacker) && System.currentTimeMillis() - pvpFightMessages.get(attacker) < 30000) {
            editPreviousPvPFightMessage(attacker, victim, e.getFinalDamage());
        } else {
            createNewPvPFightMessage(attacker, victim, e.getFinalDamage());
        }
    }

    private boolean isGodMode(Player player) {
        return player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR;
    }

    private String formatInstant(Instant instant) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneId.systemDefault());
        return formatter.format(instant);
    }

    private void createNewPvPFightMessage(Player attacker, Player victim, double damage) {
        // The key must exist in the config; a null template would make the replace chain below
        // throw.
        String discordCombatMessage = config.getString("messages.discord-messages.player-combat-message");

        World world = attacker.getWorld();
        String worldName = world.getName();
        String formattedWorldName;
        // Labels come from the world's folder name, so every other world, custom ones included, is
        // shown as Overworld.
        if (worldName.equals("world_nether")) {
            formattedWorldName = "Nether";
        } else if (worldName.equals("world_the_end")) {
            formattedWorldName = "End";
        } else {
            formattedWorldName = "Overworld";
        }

        // Rounds half up, so 6.5 damage shows as 7.
        int roundedDamage = (int) Math.round(damage);
        String damageString = Integer.toString(roundedDamage);

        ItemStack weaponItem = attacker.getInventory().getItemInMainHand();
        String weaponEnchants = getEnchantString(weaponItem);
        // An empty main hand has type AIR and is named "Air"; a DIAMOND_SWORD becomes "Diamond
        // Sword".
        String weaponBlockName = getFormattedBlockName(weaponItem.getType());
        String weaponNickname = getWeaponNickname(weaponItem);

        if (weaponNickname.isEmpty()) {
            weaponNickname = "Unnamed";
        }

        String formattedMessage = discordCombatMessage
                .replace("{ATTACKER}", attacker.getName())
                .replace("{VICTIM}", victim.getName())
                .replace("{DAMAGE}", damageString)
                .replace("{WORLD}", formattedWorldName)
                .replace("{COORDS}", attacker.getLocation().getBlockX() + ", " + attacker.getLocation().getBlockY() + ", " + attacker.getLocation().getBlockZ())
                .replace("{WEAPON}", weaponBlockName)
                .replace("{ENCHANTS}", weaponEnchants);

        EmbedBuilder embedBuilder = new EmbedBuilder();
        embedBuilder.setColor(Color.GRAY);
        embedBuilder.setAuthor("Crafter's Combat Logs | Damage Card", "https://wiki.pvpserver.example/wiki/Plugin_Guide", "https://pvpserver.example/img/icon.png");
        embedBuilder.setThumbnail(HEAD_URL + attacker.getUniqueId().toString() + ".png");
        embedBuilder.setDescription(formattedMessage);
        embedBuilder.addField("World", formattedWorldName, true);
        embedBuilder.addField("Coords", attacker.getLocation().getBlockX() + ", " + attacker.getLocation().getBlockY() + ", " + attacker.getLocation().getBlockZ(), true);
        // Turns the "Air" name of an empty hand into the bare-fists text.
        embedBuilder.addField("Weapon", weaponBlockName.replace("Air", "Their Bare Fists :sunglasses:"), true);
        embedBuilder.addField("Weapon Nickname", weaponNickname, true);
        // Enchant keys use underscores, so "fire_aspect 2" is shown as "fire aspect 2".
        embedBuilder.addField("Enchants", weaponEnchants.isEmpty() ? "None" : weaponEnchants.replace("_", " "), true);
        embedBuilder.setFooter("Time of Incident: " + formatInstant(Instant.now()));

        sendDiscordMessage(embedBuilder.build());
        // Stamped after sending, so the 30-second window counts from this card.
        pvpFightMessages.put(attacker, System.currentTimeMillis());
    }

    private void editPreviousPvPFightMessage(Player attacker, Player victim, double damage) {

        String previousMessageContent = getPreviousPvPFightMessageContent(attacker);
        if (previousMessageContent != null) {
            updatePreviousPvPFightMessage(attacker, previousMessageContent, victim, damage);
        } else {
            createNewPvPFightMessage(attacker, victim, damage);
        }
    }

    // The map is created fresh on every call, so no previous content is ever found.
    private String getPreviousPvPFightMessageContent(Player attacker) {
        Map<Player, String> previousMessageContents = new HashMap<>();

        return previousMessageContents.get(attacker);
    }

    private void updatePreviousPvPFightMessage(Player attacker, String previousMessageContent, Player victim, double damage) {
        // Needs the last line of the content to split into exactly five space-separated words,
        // else it returns. The first word is reused as the timestamp of the new "[ts] A did N
        // damage to V." line.
        String[] parts = previousMessageContent.split("\\n");
        if (parts.length == 0) {
            return;
        }
        String lastAttackInfo = parts[parts.length - 1];
        String[] lastAttackParts = lastAttackInfo.split(" ");
        if (lastAttackParts.length != 5) {
            return;
        }
        String timestamp = lastAttackParts[0];
        String newAttackInfo = String.format("[%s] %s did %s damage to %s.", timestamp, attacker.getName(), (int) Math.round(damage), victim.getName());
        // String.replace inserts the new line after every occurrence of the last line's text, not
        // only the final one.
        String updatedMessageContent = previousMessageContent.replace(lastAttackInfo, lastAttackInfo + "\n" + newAttackInfo);

        // The updated content goes into a map local to this call.
        Map<Player, String> previousMessageContents = new HashMap<>();
        previousMessageContents.put(attacker, updatedMessageContent);
    }

    private String getEnchantString(ItemStack item) {
        String enchantString = "";
        if (item != null && item.hasItemMeta()) {
            ItemMeta itemMeta = item.getItemMeta();
            if (itemMeta.hasEnchants()) {
                for (Map.Entry<Enchantment, Integer> entry : itemMeta.getEnchants().entrySet()) {
                    Enchantment enchantment = entry.getKey();
                    int level = entry.getValue();
                    // Uses the key part of the enchantment's namespaced key, giving entries such
                    // as "sharpness 5, ".
                    enchantString += enchantment.getKey().getKey() + " " + level + ", ";
                }
                // Drops the trailing ", ": "sharpness 5, unbreaking 3, " becomes "sharpness 5,
                // unbreaking 3". An item with no meta or no enchants returns "".
                enchantString = enchantString.substring(0, enchantString.length() - 2);
            }
        }
        return enchantString;
    }

    private String getFormattedBlockName(Material material) {
        return WordUtils.capitalizeFully(material.name().replace("_", " "));
    }

    private String getWeaponNickname(ItemStack item) {
        String weaponNickname = "";
        if (item != null && item.hasItemMeta()) {
            ItemMeta itemMeta = item.getItemMeta();
            if (itemMeta.hasDisplayName()) {
                // The display name is used as stored; an item without one leaves "", which the
                // caller turns into "Unnamed".
                weaponNickname = itemMeta.getDisplayName();
            }
        }
        return weaponNickname;
    }

    private void sendDiscordMessage(MessageEmbed messageEmbed) {
        CraftersCombatLogs plugin = CraftersCombatLogs.getInstance();
        JDA discordBot = plugin.getDiscordBot();
        FileConfiguration config = plugin.getConfig();
        // The channel ID is read from the plugin's config on every send.
        String channelID = config.getString("settings.discord-channel");

        if (discordBot != null && channelID != null) {
            TextChannel channel = discordBot.getTextChannelById(channelID);
            if (channel != null) {
                channel.sendMessageEmbeds(messageEmbed).queue();
            }
        }
    }
}
