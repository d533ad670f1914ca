/*
 * Checks FightSession for one pair of players: the hit log it formats, which UUID pairs it matches
 * in either order, that a new session has not expired, and the World and Coords fields of the
 * embed it builds.
 */
package one.crafters.crafterscombatlogs.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.dv8tion.jda.api.entities.MessageEmbed;

import org.junit.jupiter.api.Test;

class FightSessionTest {
    private final UUID alex = UUID.randomUUID();
    private final UUID steve = UUID.randomUUID();

    @Test
    void logsHitsForThePairAndBuildsTheEmbed() {
        FightSession session = new FightSession(alex, steve);
        session.addHit("Alex", "Steve", 7);
        session.addHit("Steve", "Alex", 3);

        // Hits appear in the order they were added, one per line joined by "\n", with the whole
        // log wrapped in a Markdown code block.
        String log = "```Alex hit Steve for 7 damage\nSteve hit Alex for 3 damage```";
        assertEquals(log, session.getFormattedLog());
        assertTrue(session.involves(alex, steve));
        // involves matches the pair in either order, but only when both UUIDs belong to the
        // session.
        assertTrue(session.involves(steve, alex));
        assertFalse(session.involves(alex, UUID.randomUUID()));
        assertFalse(session.isExpired());

        MessageEmbed embed = session.toEmbed("Nether", "1, 2, 3", alex);
        assertEquals(log, embed.getDescription());
        assertEquals("World", embed.getFields().get(0).getName());
        assertEquals("Nether", embed.getFields().get(0).getValue());
        assertEquals("Coords", embed.getFields().get(1).getName());
        assertEquals("1, 2, 3", embed.getFields().get(1).getValue());
    }
}
