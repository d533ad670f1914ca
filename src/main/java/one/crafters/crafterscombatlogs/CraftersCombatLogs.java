/*
 * Starts the plugin: saves the default config, registers four event listeners, then logs a Discord
 * bot in through JDA with the configured token. The other classes reach the bot and the config
 * through the static instance. If the token is missing, is still the placeholder, or the build
 * throws, the plugin disables itself and returns before the enabled message. An optional API URL
 * sends both the REST calls and the gateway lookup to that base. onDisable shuts the bot down only
 * when one was built.
 */
package one.crafters.crafterscombatlogs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.requests.RestConfig;
import net.dv8tion.jda.api.utils.SessionControllerAdapter;
import net.dv8tion.jda.api.utils.data.DataObject;

import one.crafters.crafterscombatlogs.events.PetKillListener;
import one.crafters.crafterscombatlogs.events.PlayerCombatLogs;
import one.crafters.crafterscombatlogs.events.PlayerDeaths;
import one.crafters.crafterscombatlogs.events.TotemPop;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class CraftersCombatLogs extends JavaPlugin {
    private JDA discordBot;
    /**
     * Shared instance; the listeners read it while they are being constructed.
     */
    private static CraftersCombatLogs PLUGIN;

    @Override
    public void onEnable() {
        // Must be set before the listeners are created, because their field initializers and
        // constructors call getInstance() and would otherwise get null.
        PLUGIN = this;

        saveDefaultConfig();

        Bukkit.getServer().getPluginManager().registerEvents(new PlayerCombatLogs(), this);
        Bukkit.getServer().getPluginManager().registerEvents(new PlayerDeaths(), this);
        Bukkit.getServer().getPluginManager().registerEvents(new TotemPop(), this);
        getServer().getPluginManager().registerEvents(new PetKillListener(), this);

        String discordToken = getConfig().getString("settings.discord_token");
        // The literal is the placeholder token, so an unedited config counts as unset.
        if (discordToken != null && !discordToken.equals("YOUR_DISCORD_BOT_TOKEN")) {
            try {
                JDABuilder builder = JDABuilder.createDefault(discordToken);
                // Unset means Discord itself. JDA 5 takes its gateway from the session controller,
                // not from the API, so the gateway is asked of the same API.
                String apiUrl = getConfig().getString("settings.discord-api-url");
                if (apiUrl != null) {
                    RestConfig restConfig = new RestConfig().setBaseUrl(apiUrl);
                    builder.setRestConfig(restConfig);
                    builder.setSessionController(new SessionControllerAdapter() {
                        @Override
                        public String getGateway() {
                            // The path is appended straight to the base URL, so the base needs a
                            // trailing slash: a base ending in "/api/" is asked for
                            // "/api/gateway". The "url" field of the JSON reply becomes the
                            // gateway.
                            try (InputStream in = new URL(restConfig.getBaseUrl() + "gateway").openStream()) {
                                return DataObject.fromJson(in).getString("url");
                            } catch (IOException e) {
                                // getGateway cannot throw checked exceptions, so the IOException
                                // is wrapped.
                                throw new UncheckedIOException(e);
                            }
                        }
                    });
                }
                discordBot = builder.build();
                getLogger().info("Discord bot connected successfully.");
            } catch (Exception e) {
                getLogger().severe("Failed to log in to the Discord bot. Please check your token.");
                e.printStackTrace();
                // The return skips the enabled message and leaves discordBot null.
                getServer().getPluginManager().disablePlugin(this);
                return;
            }
        } else {
            getServer().getPluginManager().disablePlugin(this);
            getLogger().severe("Please set your discord token in the config.yml");
            return;
        }

        getLogger().info("CraftersCombatLogs has been enabled.");
    }

    @Override
    public void onDisable() {
        // discordBot is null when the token check failed or the build threw.
        if (discordBot != null) {
            discordBot.shutdown();
        }
    }

    public JDA getDiscordBot() {
        return discordBot;
    }

    public static CraftersCombatLogs getInstance() {
        return PLUGIN;
    }
}
