/*
 * Fires Bukkit events at one plug-in and checks each Discord card it posts: damage, death with
 * inventory and shulker contents, totem, and pet kill. The start method loads the plug-in once for
 * the whole class and logs it in to DiscordStandIn, so every test shares that bot and its message
 * queue. Each test fires events through fire, which also fails the test if anything was logged. It
 * then reads the resulting card with nextEmbed, which flattens the first embed into a map of
 * author, description and fields. Because the queue is shared and read in order, each test must
 * read every card it causes.
 */
package one.crafters.crafterscombatlogs.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.dv8tion.jda.api.entities.MessageEmbed;
import net.dv8tion.jda.api.utils.data.DataArray;
import net.dv8tion.jda.api.utils.data.DataObject;

import one.crafters.crafterscombatlogs.CraftersCombatLogs;
import one.crafters.crafterscombatlogs.Logged;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftPlayer;
import org.bukkit.craftbukkit.CraftWolf;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.DiscordStandIn;
import standin.Example;

/** Each card as the Discord stand-in receives it from the plug-in, loaded and logged in as in the example. */
class CardsTest {
    /**
     * The cards name these two worlds Overworld and Nether, as the assertions below expect.
     */
    private static final World WORLD = new CraftWorld("world", World.Environment.NORMAL);
    private static final World NETHER = new CraftWorld("world_nether", World.Environment.NETHER);
    private static DiscordStandIn discord;
    private static CraftersCombatLogs plugin;
    /**
     * This handler is never cleared, so one logged line fails the fire call that caused it and
     * every later fire in the class.
     */
    private static final Logged logged = new Logged();

    @BeforeAll
    static void start() throws Exception {
        discord = new DiscordStandIn(Example.TOKEN, Example.GUILD_ID, Example.CHANNEL_ID);
        File root = Files.createTempDirectory("server").toFile();
        // One server and one bot serve all tests in the class, and stop shuts them down only after
        // the last test.
        plugin = Example.start(root, discord, Example.TOKEN, Example.CHANNEL_ID);
        plugin.getDiscordBot().awaitReady();
        // The handler is added after login, so lines logged during start-up do not count as
        // failures in fire.
        plugin.getLogger().addHandler(logged);
    }

    @AfterAll
    static void stop() throws Exception {
        plugin.getDiscordBot().shutdownNow();
        discord.stop();
    }

    /** Hands the events to the plug-in; a listener that throws fails the test, as the server only logs it. */
    private static void fire(Event... events) {
        for (Event event : events) {
            plugin.getServer().getPluginManager().callEvent(event);
        }
        // The supplier builds the failure text only when the assertion fails, listing every logged
        // line.
        assertTrue(logged.messages.isEmpty(), () -> logged.messages.toString());
    }

    private static Player player(String name, World world) {
        // The block coordinates are floored, so 10.7, 64.2 and -20.3 give 10, 64 and -21, the
        // coords every card shows. The ping of 35 shows as "35 ms" on the death card.
        return new CraftPlayer(name, new Location(world, 10.7, 64.2, -20.3), 35);
    }

    /** The next message's embed: its author name, description and fields by name. */
    private static Map<String, String> nextEmbed() throws InterruptedException {
        // Only the first embed of the message is read, so a second embed would go unchecked.
        DataObject embed = discord.nextMessage().getArray("embeds").getObject(0);
        Map<String, String> seen = new LinkedHashMap<>();
        seen.put("author", embed.getObject("author").getString("name"));
        // The description is null when the embed has none, and a missing fields array counts as no
        // fields.
        seen.put("description", embed.getString("description", null));
        DataArray fields = embed.optArray("fields").orElseGet(DataArray::empty);
        for (int i = 0; i < fields.length(); i++) {
            // A repeated field name overwrites the earlier value but keeps its first position in
            // the LinkedHashMap.
            seen.put(fields.getObject(i).getString("name"), fields.getObject(i).getString("value"));
        }
        return seen;
    }

    private static Set<String> lines(String value) {
        // Comparing the lines as a set ignores their order and merges any duplicate lines.
        return Arrays.stream(value.split("\n")).collect(Collectors.toSet());
    }

    @Test
    void damageCard() throws Exception {
        Player alex = player("Alex", WORLD);
        Player steve = player("Steve", WORLD);
        alex.getInventory().setItem(0, Example.namedSword());

        // 6.5 damage shows as 7, so the card gives a whole number. The description lists
        // enchantment keys with underscores, while the Enchants field replaces them with spaces.
        fire(new EntityDamageByEntityEvent(alex, steve, 6.5));
        Map<String, String> card = nextEmbed();
        assertEquals("Crafter's Combat Logs | Damage Card", card.get("author"));
        assertEquals("**Alex** hit **Steve** for **7** damage in the Overworld at 10, 64, -21 with a Diamond Sword (sharpness 5, fire_aspect 2)", card.get("description"));
        assertEquals("Overworld", card.get("World"));
        assertEquals("10, 64, -21", card.get("Coords"));
        assertEquals("Diamond Sword", card.get("Weapon"));
        assertEquals("Widowmaker", card.get("Weapon Nickname"));
        assertEquals("sharpness 5, fire aspect 2", card.get("Enchants"));

        fire(new EntityDamageByEntityEvent(steve, alex, 2.4));
        card = nextEmbed();
        // Steve holds nothing, so each field falls back to its default text.
        assertEquals("Their Bare Fists :sunglasses:", card.get("Weapon"));
        assertEquals("Unnamed", card.get("Weapon Nickname"));
        assertEquals("None", card.get("Enchants"));
    }

    @Test
    void noDamageCardForGodModeNoDamageOrNonPlayers() throws Exception {
        Player alex = player("Alex", WORLD);
        Player steve = player("Steve", WORLD);
        Player creative = player("Creative", WORLD);
        creative.setGameMode(GameMode.CREATIVE);
        Player spectator = player("Spectator", WORLD);
        spectator.setGameMode(GameMode.SPECTATOR);
        Tameable wolf = new CraftWolf(alex.getLocation());

        // The first five events are a creative attacker, a spectator attacker, zero damage, a wolf
        // as attacker and a wolf as victim. Only the sixth should post a card, and a card from any
        // of the first five would come first and fail the description check.
        fire(new EntityDamageByEntityEvent(creative, steve, 5), new EntityDamageByEntityEvent(spectator, steve, 5),
                new EntityDamageByEntityEvent(alex, steve, 0), new EntityDamageByEntityEvent(wolf, steve, 5),
                new EntityDamageByEntityEvent(alex, wolf, 5), new EntityDamageByEntityEvent(steve, alex, 3));
        // Steve's empty hand is reported as "Air" with an empty enchantment list "()".
        assertEquals("**Steve** hit **Alex** for **3** damage in the Overworld at 10, 64, -21 with a Air ()", nextEmbed().get("description"));
    }

    @Test
    void deathCard() throws Exception {
        Player steve = player("Steve", NETHER);
        // The stacks of 64 and 10 in slots 0 and 7 merge into one line, "Cobblestone: 74".
        steve.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 64));
        steve.getInventory().setItem(7, new ItemStack(Material.COBBLESTONE, 10));
        // The shulker box is listed only through its contents, since the expected inventory set
        // holds just cobblestone and the sword.
        steve.getInventory().setItem(8, Example.shulkerBox(new ItemStack(Material.GOLDEN_APPLE, 12), new ItemStack(Material.ENDER_PEARL, 16)));
        steve.getInventory().setItem(9, new ItemStack(Material.DIAMOND_SWORD));

        fire(new PlayerDeathEvent(steve, "Steve was slain by Alex"));
        Map<String, String> card = nextEmbed();
        assertEquals("Crafter's Combat Logs | Death Card", card.get("author"));
        // The LinkedHashMap keeps insertion order, so this checks the order of the fields as well
        // as their names.
        assertEquals(Arrays.asList("author", "description", "Player:", "Cause of Death:", "World", "Coords", "Ping / TPS",
                "Inventory Contents", "Shulker Box Contents"), Arrays.asList(card.keySet().toArray()));
        assertEquals("Steve", card.get("Player:"));
        assertEquals("Steve was slain by Alex", card.get("Cause of Death:"));
        assertEquals("Nether", card.get("World"));
        assertEquals("10, 64, -21", card.get("Coords"));
        assertEquals("35 ms / 20.0", card.get("Ping / TPS"));
        assertEquals(Set.of("Cobblestone: 74", "Diamond Sword: 1"), lines(card.get("Inventory Contents")));
        assertEquals(Set.of("Golden Apple: 12", "Ender Pearl: 16"), lines(card.get("Shulker Box Contents")));

        // Shulker boxes holding more kinds than a field's 1024 characters can list.
        ItemStack[] kinds = Arrays.stream(Material.values()).filter(kind -> kind != Material.AIR && kind != Material.SHULKER_BOX)
                .map(kind -> new ItemStack(kind, 64)).toArray(ItemStack[]::new);
        steve.getInventory().setItem(8, Example.shulkerBox(Arrays.copyOfRange(kinds, 0, 27)));
        steve.getInventory().setItem(10, Example.shulkerBox(Arrays.copyOfRange(kinds, 27, kinds.length)));
        fire(new PlayerDeathEvent(steve, "Steve fell from a high place"));
        assertEquals(MessageEmbed.VALUE_MAX_LENGTH, nextEmbed().get("Shulker Box Contents").length());
    }

    @Test
    void totemNoticeOnlyForPlayersWithAHand() throws Exception {
        Player steve = player("Steve", WORLD);

        // The first event names no hand and the second is a wolf, so only the third, Steve with
        // his off hand, posts a notice.
        fire(new EntityResurrectEvent(steve, null), new EntityResurrectEvent(new CraftWolf(steve.getLocation()), EquipmentSlot.HAND),
                new EntityResurrectEvent(steve, EquipmentSlot.OFF_HAND));
        assertEquals("Steve used a totem to escape death!", nextEmbed().get("author"));
    }

    @Test
    void petKillNotice() throws Exception {
        Player alex = player("Alex", WORLD);
        Player steve = player("Steve", WORLD);
        Tameable untamed = new CraftWolf(new Location(WORLD, 1, 2, 3));
        untamed.setKiller(alex);
        Tameable noKiller = new CraftWolf(new Location(WORLD, 1, 2, 3));
        noKiller.setOwner(steve);
        Tameable stevesWolf = new CraftWolf(new Location(NETHER, -4.5, 70, 8.9));
        stevesWolf.setOwner(steve);
        stevesWolf.setKiller(alex);

        // The first wolf has no owner and the second has no killer, so only stevesWolf posts a
        // notice. Its location floors -4.5, 70 and 8.9 to "-5 70 8".
        fire(new EntityDeathEvent(untamed), new EntityDeathEvent(noKiller), new EntityDeathEvent(stevesWolf));
        Map<String, String> notice = nextEmbed();
        assertEquals("Alex killed Steve's tamed Wolf", notice.get("author"));
        assertEquals("`-5 70 8` (Nether)", notice.get("Location"));

        Tameable alexsWolf = new CraftWolf(new Location(WORLD, 1, 2, 3));
        alexsWolf.setOwner(alex);
        alexsWolf.setKiller(alex);
        fire(new EntityDeathEvent(alexsWolf));
        // When the killer is also the owner, the notice says "their own" instead of a name.
        assertEquals("Alex killed their own tamed Wolf", nextEmbed().get("author"));
    }
}
