/*
 * Listens for resurrections and, when a totem saves a player, posts an orange Discord embed with
 * the player's name, head avatar and local time. The handler builds the embed, and the sender
 * looks up the bot and the configured channel at each send, dropping the message if either is
 * missing. The config reference is taken when the listener is created, through the plugin
 * singleton.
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class TotemPop implements Listener {

    /**
     * Adding a player's UUID to this prefix gives the avatar URL, used as both the author link and
     * the icon.
     */
    private static final String HEAD_URL = "https://mc-heads.net/avatar/";

    private FileConfiguration config = CraftersCombatLogs.getInstance().getConfig();
    public void onDeath(PlayerDeathEvent e) {
    }

    private String formatInstant(Instant instant) {
        // Formatting an Instant with date fields needs a zone, so without withZone the format call
        // would throw.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneId.systemDefault());
        return formatter.format(instant);
    }

    @EventHandler
    public void totemPop(final EntityResurrectEvent event) {
       final Entity entity = event.getEntity();
        Player player;
        // A null hand means no totem was found, so non-player and totemless resurrections are
        // ignored.
        if (!(entity instanceof Player) || event.getHand() == null){
            return;
        }
        player = (Player) entity;
        EmbedBuilder embedBuilder = new EmbedBuilder();
        embedBuilder
                .setColor(Color.ORANGE);
        embedBuilder
                .setAuthor(player.getName() + " used a totem to escape death!", HEAD_URL + player.getUniqueId(), HEAD_URL + player.getUniqueId())
                .setFooter("Time of Incident: " + formatInstant(Instant.now()));

        sendDiscordMessage(embedBuilder.build());

    }
    private void sendDiscordMessage(MessageEmbed messageEmbed) {
        CraftersCombatLogs plugin = CraftersCombatLogs.getInstance();
        JDA discordBot = plugin.getDiscordBot();
        String channelID = this.config.getString("settings.discord-channel");
        // Returns quietly when the bot is absent or no channel is configured.
        if (discordBot == null || channelID == null) return;
        TextChannel channel = discordBot.getTextChannelById(channelID);
        if (channel == null) return;

        // queue sends asynchronously, so the server thread does not wait on Discord.
        channel.sendMessageEmbeds(messageEmbed).queue();
    }

}
