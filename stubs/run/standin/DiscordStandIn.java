// Stand-in for Discord's API, which can't be reached here: a REST API and a gateway on free loopback
// ports that the real JDA 5.6.1 logs in to and posts to. It holds one bot token, one guild and one
// text channel, and keeps the messages posted to that channel.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.OffsetDateTime;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.Deflater;

import net.dv8tion.jda.api.Permission;
import net.dv8tion.jda.api.utils.data.DataArray;
import net.dv8tion.jda.api.utils.data.DataObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class DiscordStandIn {
    private static final long BOT_ID = 900000000000000001L;
    private final String token;
    private final long guildId;
    private final long channelId;
    private final HttpServer http;
    private final Gateway gateway = new Gateway();
    private final BlockingQueue<DataObject> messages = new LinkedBlockingQueue<>();
    private final AtomicLong nextMessageId = new AtomicLong(BOT_ID);

    public DiscordStandIn(String token, long guildId, long channelId) throws Exception {
        this.token = token;
        this.guildId = guildId;
        this.channelId = channelId;
        gateway.start();
        gateway.started.await(10, TimeUnit.SECONDS);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/v10/", this::handle);
        http.start();
    }

    public String getToken() {
        return token;
    }

    public long getChannelId() {
        return channelId;
    }

    /** The base URL of its REST API, for settings.discord-api-url. */
    public String getApiUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/api/v10/";
    }

    /** The next message posted to its channel, in the order they came, as the JSON body JDA sent. */
    public DataObject nextMessage() throws InterruptedException {
        DataObject message = messages.poll(10, TimeUnit.SECONDS);
        if (message == null) {
            throw new AssertionError("No message was posted");
        }
        return message;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        gateway.stop();
    }

    private DataObject botUser() {
        return DataObject.empty().put("id", Long.toString(BOT_ID)).put("username", "CombatLogs").put("discriminator", "0000").put("bot", true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring("/api/v10/".length());
        DataObject answer;
        int status = 200;
        if (route.equals("GET users/@me")) {
            // Only this route and the gateway's IDENTIFY check the token. Posted messages are
            // taken with any Authorization header, unlike Discord, which checks the token on every
            // request.
            boolean ours = ("Bot " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"));
            answer = ours ? botUser() : DataObject.empty().put("message", "401: Unauthorized").put("code", 0);
            status = ours ? 200 : 401;
        } else if (route.equals("GET gateway")) {
            answer = DataObject.empty().put("url", gateway.url());
        } else if (route.equals("POST channels/" + channelId + "/messages")) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            messages.add(DataObject.fromJson(body));
            // The message ID comes from a counter that starts just after BOT_ID, not from a
            // Discord snowflake that encodes its creation time.
            answer = DataObject.fromJson(body).put("id", Long.toString(nextMessageId.incrementAndGet()))
                    .put("channel_id", Long.toString(channelId)).put("type", 0).put("author", botUser())
                    .put("timestamp", OffsetDateTime.now().toString()).put("mentions", DataArray.empty())
                    .put("mention_roles", DataArray.empty());
            answer.getArray("embeds").stream(DataArray::getObject).forEach(embed -> embed.put("type", "rich"));
        } else {
            answer = DataObject.empty().put("message", "404: Not Found").put("code", 0);
            status = 404;
        }
        byte[] bytes = answer.toJson();
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The gateway: HELLO, IDENTIFY answered with READY and GUILD_CREATE, heartbeats acknowledged. */
    private final class Gateway extends WebSocketServer {
        private final CountDownLatch started = new CountDownLatch(1);
        private final Map<WebSocket, Deflater> deflaters = new ConcurrentHashMap<>();
        private final AtomicInteger sequence = new AtomicInteger();

        Gateway() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        String url() {
            return "ws://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            // compress=zlib-stream: one deflater for the whole connection.
            deflaters.put(socket, new Deflater());
            // The interval is fixed, and this server never closes a connection that misses
            // heartbeats, unlike Discord.
            send(socket, DataObject.empty().put("op", 10).put("d", DataObject.empty().put("heartbeat_interval", 41250)));
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            DataObject payload = DataObject.fromJson(text);
            int op = payload.getInt("op");
            // Only heartbeat (op 1) and IDENTIFY (op 2) get an answer. Other opcodes, such as a
            // resume, are ignored, where Discord would act on them.
            if (op == 1) {
                send(socket, DataObject.empty().put("op", 11));
            } else if (op == 2 && !token.equals(payload.getObject("d").getString("token"))) {
                socket.close(4004, "Authentication failed.");
            } else if (op == 2) {
                dispatch(socket, "READY", DataObject.empty().put("v", 10).put("user", botUser())
                        .put("guilds", DataArray.empty().add(DataObject.empty().put("id", Long.toString(guildId)).put("unavailable", true)))
                        .put("session_id", "stand-in").put("resume_gateway_url", url()).put("private_channels", DataArray.empty()));
                dispatch(socket, "GUILD_CREATE", guild());
            }
        }

        private DataObject guild() {
            long permissions = Permission.getRaw(Permission.VIEW_CHANNEL, Permission.MESSAGE_SEND, Permission.MESSAGE_EMBED_LINKS);
            DataObject everyone = DataObject.empty().put("id", Long.toString(guildId)).put("name", "@everyone")
                    .put("position", 0).put("permissions", Long.toString(permissions)).put("color", 0);
            DataObject channel = DataObject.empty().put("id", Long.toString(channelId)).put("type", 0)
                    .put("name", "combat-logs").put("position", 0).put("permission_overwrites", DataArray.empty());
            DataObject self = DataObject.empty().put("user", botUser()).put("roles", DataArray.empty())
                    .put("joined_at", OffsetDateTime.now().toString());
            DataObject guild = DataObject.empty().put("id", Long.toString(guildId)).put("name", "Stand-in Guild")
                    .put("owner_id", Long.toString(BOT_ID)).put("afk_timeout", 300).put("unavailable", false).put("member_count", 1)
                    .put("roles", DataArray.empty().add(everyone)).put("channels", DataArray.empty().add(channel))
                    .put("members", DataArray.empty().add(self));
            for (String empty : new String[] {"threads", "guild_scheduled_events", "emojis", "voice_states"}) {
                guild.put(empty, DataArray.empty());
            }
            return guild;
        }

        private void dispatch(WebSocket socket, String type, DataObject data) {
            send(socket, DataObject.empty().put("op", 0).put("t", type).put("s", sequence.incrementAndGet()).put("d", data));
        }

        /** Each payload is deflated and flushed with SYNC_FLUSH, then sent as one binary frame. */
        private void send(WebSocket socket, DataObject payload) {
            Deflater deflater = deflaters.get(socket);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            synchronized (deflater) {
                deflater.setInput(payload.toJson());
                int length;
                do {
                    length = deflater.deflate(buffer, 0, buffer.length, Deflater.SYNC_FLUSH);
                    out.write(buffer, 0, length);
                } while (length == buffer.length);
            }
            socket.send(out.toByteArray());
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            Deflater deflater = deflaters.remove(socket);
            if (deflater != null) {
                deflater.end();
            }
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            e.printStackTrace();
        }
    }
}
