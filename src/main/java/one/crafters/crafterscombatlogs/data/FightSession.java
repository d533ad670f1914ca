/*
 * Keeps one fight between two players as text lines and renders them as a Discord embed with
 * world, coords, a thumbnail and the start time. Each hit appends a line and resets an inactivity
 * clock that isExpired compares against 30 seconds. involves matches the pair in either order.
 */
package one.crafters.crafterscombatlogs.data;

import java.awt.Color;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.MessageEmbed;

public class FightSession {
    private final UUID playerA;
    private final UUID playerB;
    private final List<String> logLines;
    private final Instant startTime;
    /**
     * Starts equal to startTime, so a session with no hits expires 30 seconds after creation.
     */
    private Instant lastHitTime;

    public FightSession(UUID playerA, UUID playerB) {
        this.playerA = playerA;
        this.playerB = playerB;
        this.startTime = Instant.now();
        this.lastHitTime = this.startTime;
        this.logLines = new ArrayList<>();
    }

    public void addHit(String attacker, String victim, int damage) {
        // Produces, for example, "Alex hit Sam for 7 damage".
        logLines.add(attacker + " hit " + victim + " for " + damage + " damage");
        lastHitTime = Instant.now();
    }

    public boolean isExpired() {
        // Strictly greater: a gap of exactly 30000 ms is still live, and 30001 ms is expired.
        return Instant.now().toEpochMilli() - lastHitTime.toEpochMilli() > 30000;
    }

    public String getFormattedLog() {
        // Triple backticks make Discord show the lines as a code block.
        return "```" + String.join("\n", logLines) + "```";
    }

    public Instant getStartTime() {
        return startTime;
    }

    public MessageEmbed toEmbed(String worldName, String coords, UUID thumbnailUUID) {
        EmbedBuilder embed = new EmbedBuilder();
        embed.setColor(Color.DARK_GRAY);
        embed.setAuthor("Crafter's Combat Logs | PvP Exchange", "https://wiki.pvpserver.example/wiki/Plugin_Guide", "https://pvpserver.example/img/icon.png");
        embed.setDescription(getFormattedLog());
        // The thumbnail follows the UUID passed in, which is not checked against either player.
        embed.setThumbnail("https://mc-heads.net/avatar/" + thumbnailUUID);
        embed.addField("World", worldName, true);
        embed.addField("Coords", coords, true);
        // Uses the server's default time zone.
        embed.setFooter("Fight started at: " + formatTimestamp(startTime));
        return embed.build();
    }

    private String formatTimestamp(Instant instant) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneId.systemDefault())
                .format(instant);
    }

    public boolean involves(UUID a, UUID b) {
        // Order does not matter: a session built as (A, B) matches involves(B, A).
        return (a.equals(playerA) && b.equals(playerB)) || (a.equals(playerB) && b.equals(playerA));
    }
}
