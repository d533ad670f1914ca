/*
 * Watches entity deaths. When a player killed a tamed animal whose owner is a player, it posts a
 * red embed to the configured Discord channel naming the killer, the owner (or "their own"), the
 * mob type, the location and the time. Deaths without a player killer, untamed animals and
 * non-player owners produce nothing. The plugin and config are captured in the constructor, so the
 * listener must be built after the plugin instance is set.
 */
package one.crafters.crafterscombatlogs.events;

import java.awt.Color;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.MessageEmbed;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

import one.crafters.crafterscombatlogs.CraftersCombatLogs;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class PetKillListener implements Listener {

    private final CraftersCombatLogs plugin;
    /**
     * Captured once at construction; every later read goes to this object.
     */
    private final FileConfiguration config;

    public PetKillListener() {
        this.plugin = CraftersCombatLogs.getInstance();
        this.config = plugin.getConfig();
    }

    private String formatCoords(LivingEntity entity) {
        String worldName;
        // Chooses the label from the world's environment, not its name; any other environment
        // falls back to the world's own name.
        switch (entity.getWorld().getEnvironment()) {
            case NORMAL:
                worldName = "Overworld";
                break;
            case NETHER:
                worldName = "Nether";
                break;
            case THE_END:
                worldName = "The End";
                break;
            default:
                worldName = entity.getWorld().getName();
        }

        // A block at 10, 64, -3 in the Nether gives "`10 64 -3` (Nether)".
        return "`" + entity.getLocation().getBlockX() + " " + entity.getLocation().getBlockY() + " " + entity.getLocation().getBlockZ() + "` (" + worldName + ")";
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        Player killer = entity.getKiller();
        // Only kills credited to a player go on; other deaths return here.
        if (killer == null) {
            return;
        }
        if (entity instanceof Tameable) {
            Tameable tameable = (Tameable) entity;
            if (tameable.isTamed()) {
                AnimalTamer owner = tameable.getOwner();
                if (owner instanceof Player) {
                    Player ownerPlayer = (Player) owner;
                    String coords = formatCoords(entity);
                    // Compares UUIDs, so the owner's and killer's Player objects need not be the
                    // same instance.
                    String ownershipText = ownerPlayer.getUniqueId().equals(killer.getUniqueId()) ? "their own tamed" : ownerPlayer.getName() + "'s tamed";
                    EmbedBuilder embedBuilder = new EmbedBuilder();
                    embedBuilder.setColor(Color.RED);
                    embedBuilder.setAuthor(
                            killer.getName() + " killed " + ownershipText + " " + formatType(entity),
                            null,
                            "https://mc-heads.net/avatar/" + killer.getUniqueId()
                    )
                            .addField("Location", coords, false)
                            .setFooter("Time of Incident: " + formatInstant(Instant.now()));

                    sendDiscordMessage(embedBuilder.build());
                }
            }
        }
    }

    private String formatType(Entity entity) {
        // Only the first letter is capitalised: WOLF gives "Wolf" and SKELETON_HORSE gives
        // "Skeleton horse".
        String name = entity.getType().name().toLowerCase().replace("_", " ");
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private String formatInstant(Instant instant) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneId.systemDefault());
        return formatter.format(instant);

    }

    private void sendDiscordMessage(MessageEmbed messageEmbed) {
        JDA discordBot = plugin.getDiscordBot();
        String channelID = config.getString("settings.discord-channel");

        // When the bot or the channel ID is absent, or the ID finds no channel, the embed is
        // dropped without a log line.
        if (discordBot != null && channelID != null) {
            TextChannel channel = discordBot.getTextChannelById(channelID);
            if (channel != null) {
                channel.sendMessageEmbeds(messageEmbed).queue();
            }
        }
    }
}
