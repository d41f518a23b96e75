/*
 * Drives the plugin end to end through the console host. run writes an optional config under a
 * temporary plugins folder, feeds the given lines to Server.main on standard input and returns
 * what was printed. Each test then checks that output or the files left behind. Event outcomes go
 * through results, which shrinks each printed report to one token, so all of a test's outcomes
 * compare as one short string.
 */
package WorldGuard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;
import java.util.concurrent.*;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FixTest {

    /**
     * farm covers 0 to 9 on each axis, with owner Ann and member Carl; Bob is a stranger and Op an
     * operator, and all of them stand inside it at 1 1 1.
     */
    static final String FARM = "region farm 0 0 0 9 9 9 Ann Carl\nplayer Bob 1 1 1\nplayer Ann 1 1 1\nplayer Carl 1 1 1\nplayer Op 1 1 1 op\n";
    static final String LISTED = "entity-protect: true\nentitis: [cow, minecart, boat, dragonx]\n";

    @TempDir
    Path dir;

    /**
     * A null config writes nothing, so the plugin creates its defaults; standard output is
     * restored in finally even if main throws.
     */
    String run(String config, String lines) throws Exception {
        if (config != null) {
            write("WGFix/config.yml", config);
        }
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(lines.getBytes(UTF_8)));
        System.setOut(new PrintStream(out, true));
        try {
            Server.main(new String[] {dir.toString()});
        } finally {
            System.setOut(console);
        }
        return out.toString("UTF-8");
    }

    /** The event lines in short: T or F for cancelled, then the damage, or ":" and the message. */
    static String results(String out) {
        // Lines not starting with cancelled are dropped, so 'cancelled=true damage=0.0' becomes T0
        // and 'cancelled=false message=/home' becomes F:/home, with the tokens joined by spaces.
        return out.replaceAll("(?m)^(?!cancelled).*\n", "").replace("cancelled=true", "T").replace("cancelled=false", "F")
                .replaceAll(" damage=(\\d).0", "$1").replace(" message=", ":").replace("\n", " ").trim();
    }

    void write(String path, String text) throws Exception {
        Path file = dir.resolve("plugins/" + path);
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(UTF_8));
    }

    String read(String path) throws Exception {
        return new String(Files.readAllBytes(dir.resolve("plugins/" + path)), UTF_8);
    }

    @Test
    void startWritesDefaultsAndStopDisables() throws Exception {
        // Ending the input with stop makes main leave its loop and disable both plugins.
        assertTrue(run(null, "player Bob 0 0 0\nstop").matches("(?s).*WGFix enabled!.*WGFix disabled!.*"));
        assertEquals("enable: true\ncommands:\n  enable: true\n  list: []\nentitis: []\nflags:\n  enable: false\nflag-delay: 10\n"
                + "entity-protect: false\n", read("WGFix/config.yml"));
        assertTrue(read("WGFix/lang.yml").contains("foreign-region:"));
        assertTrue(read("PluginMetrics/config.yml").matches("opt-out: false\nguid: .*\nurl: .*\n"));
    }

    @Test
    void enableFalseDisablesThePlugin() throws Exception {
        String out = run("enable: false\ncommands:\n  list: [home]\n", "player Bob 0 0 0 wgfix.commands\ncmd Bob /home");
        // The lookahead requires that enabled never appears; the listed /home passes uncancelled
        // and unchanged.
        assertTrue(out.matches("(?s)(?!.*enabled).*WGFix disabled!.*") && results(out).equals("F:/home"), out);
    }

    @Test
    void playersGetTheTextsOfLangYml() throws Exception {
        // Written before run, so Language.init finds the file and does not copy the bundled one
        // over it.
        write("WGFix/lang.yml", "foreign-region: Only at home!\n");
        String out = run("commands:\n  list: [home]\n", "player Bob 0 0 0 wgfix.commands\ncmd Bob /home");
        assertTrue(out.contains("[Bob] Only at home!"), out);
    }

    @Test
    void statisticsReachTheUrlUnlessOptedOut() throws Exception {
        LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<String>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            posts.add(new Scanner(exchange.getRequestBody(), "UTF-8").nextLine());
            exchange.sendResponseHeaders(200, -1);
        });
        http.start();
        String url = "url: http://127.0.0.1:" + http.getAddress().getPort() + "/\n";
        write("PluginMetrics/config.yml", "guid: g-1\n" + url);
        run(null, "");
        // The timer is a daemon, but the test JVM lives on, so the first post, sent at delay 0,
        // can still arrive after main has returned.
        assertEquals("guid=g-1&plugin=WGFix", posts.poll(10, TimeUnit.SECONDS));
        write("PluginMetrics/config.yml", "opt-out: true\n" + url);
        run(null, "");
        // The first run's timer fires again only after 15 minutes, so any post within 2 seconds
        // would come from the opted-out run.
        assertEquals(null, posts.poll(2, TimeUnit.SECONDS));
        http.stop(0);
    }

    @Test
    void claimGetsTheAutoFlagsAfterTheDelay() throws Exception {
        String out = run("flags:\n  enable: true\n  pvp: deny\n  chestaccess: deny\n  greeting: Hi\n  bogus: x\n  build: maybe\nflag-delay: 1\n",
                "player Bob 1 1 1 wgfix.flags\ncmd Bob /rg claim home\nregion home 0 0 0 9 9 9 Bob\ntick 19\ncmd Bob /mark\ntick 1\n"
                + "cmd Bob /region claim yard\ntick 20\ncmd Bob /rg claim home\ncmd Bob /rg claim\ntick 40");
        // With flag-delay 1, Bob's /mark echo after 19 ticks must come before the region is found
        // and its flags are set, and exactly two 'set soon' notices appear.
        assertTrue(out.matches("(?s).*/mark.*home:world found.*flag pvp:deny.*") && out.split("set soon").length == 3, out);
        assertTrue(out.matches("(?s)(?=.*Unknown flag bogus)(?=.*InvalidFlagFormat).*flags are set.*Region not found.*"), out);
        String regions = read("WorldGuard/worlds/world/regions.yml");
        // The config key chestaccess is stored as chest-access, and build is absent because maybe
        // is not a valid state.
        assertTrue(regions.matches("(?s)(?!.*build)(?=.*pvp: DENY)(?=.*chest-access: DENY).*greeting: Hi.*"), regions);
    }

    @Test
    void noflagrgClaimsWithoutFlags() throws Exception {
        String out = run("flags:\n  enable: true\n  pvp: deny\n", "player Bob 1 1 1 wgfix.flags,wgfix.noflags\ncmd Bob /noflagrg claim home\n"
                + "player Bob 1 1 1 wgfix.flags\ncmd Bob /noflagrg claim home\ntick 400");
        // With wgfix.noflags the command goes on as /region claim home; once Bob is re-created
        // without that permission, /noflagrg stays as typed, and Bob gets no message either way.
        assertTrue(!out.contains("[Bob]") && results(out).equals("F:/region claim home F:/noflagrg claim home"), out);
    }

    @Test
    void listedCommandsOnlyInRegionsAllOwned() throws Exception {
        String out = run("commands:\n  list: [sethome, home]\nflags:\n  enable: true\n", "region mine 0 0 0 9 9 9 Bob\nregion hers 8 0 0 20 9 9 Ann Bob\n"
                + "player Bob 50 1 1 wgfix.commands\ncmd Bob /home a b\nplayer Bob 2 1 1 wgfix.commands\ncmd Bob /sethome\n"
                + "player Bob 9 1 1 wgfix.commands\ncmd Bob /home\nplayer Bob 15 1 1 wgfix.commands\ncmd Bob /home\ncmd Bob /spawn\n"
                + "player Bob 50 1 1\ncmd Bob /home");
        // mine (0 to 9) is Bob's, while hers (8 to 20) is Ann's with member Bob. At 50 Bob is in
        // no region, at 2 only in mine (allowed), at 9 in both, and at 15 only in hers, so being a
        // member is not enough. /spawn is not listed, and the last /home lacks the permission.
        assertEquals("T:kill F:/sethome T:kill T:kill F:/spawn F:/home", results(out));
        assertEquals(4, out.split("only in your own regions").length, out);
    }

    @Test
    void leavesAndSpawnersGuardedFromStrangers() throws Exception {
        // Inside farm the stranger Bob is refused for block types 18 and 52 but not 1; the owner,
        // the member, a click outside, the op and the wgfix.admin holder all pass.
        assertEquals("T T F F F F F F", results(run(null, FARM + "player Adm 1 1 1 wgfix.admin\nclick Bob 18 1 1 1\nclick Bob 52 1 1 1\n"
                + "click Bob 1 1 1 1\nclick Ann 18 1 1 1\nclick Carl 52 1 1 1\nclick Bob 18 50 1 1\nclick Op 18 1 1 1\nclick Adm 52 1 1 1")));
    }

    @Test
    void listedEntitiesTakeOnlyMeleeAndVoidDamage() throws Exception {
        // Cancelled events print damage 0; block damage is cancelled for villager, which is not in
        // entitis, but not for pig.
        assertEquals("T0 F5 F5 F5 T0 F5", results(run(LISTED, "damage cow fall 1 1 1\ndamage cow void 1 1 1\ndamage cow entity_attack 1 1 1\n"
                + "damage pig fire 1 1 1\nblockdamage villager 1 1 1\nblockdamage pig 1 1 1")));
    }

    @Test
    void meleeOnListedEntitiesOnlyByOwnersAndMembers() throws Exception {
        String out = run(LISTED, FARM + "hit Bob cow 1 1 1\nhit Ann cow 1 1 1\nhit Carl cow 1 1 1\nhit Op cow 1 1 1\nhit Bob cow 50 1 1\n"
                + "hit Bob pig 1 1 1");
        assertEquals("T0 F5 F5 F5 F5 F5", results(out));
        // The refusal message is followed at once by a lightning effect at the cow's location.
        assertTrue(out.contains("[Bob] This is not yours to break.\nlightning strikes world at 1.0 1.0 1.0"), out);
    }

    @Test
    void listedVehiclesOnlyBrokenByOwnersAndMembers() throws Exception {
        String out = run(LISTED, FARM + "vdamage Bob minecart 1 1 1\nvdestroy Bob boat 1 1 1\nvdamage Ann minecart 1 1 1\n"
                + "vdestroy Carl boat 1 1 1\nvdamage Op minecart 1 1 1\nvdestroy Bob boat 50 1 1\nvdamage - minecart 1 1 1\nvdestroy - boat 1 1 1");
        // Vehicle damage prints its amount and destroy only its flag; '-' names no player, so
        // players.get gives a null attacker and nothing is refused.
        assertEquals("T0 T F5 F F5 F F5 F", results(out));
        assertEquals(3, out.split("not yours to break").length, out);
    }

    @Test
    void nothingGuardedWhenEntityProtectIsOffOrTheListEmpty() throws Exception {
        for (String config : new String[] {LISTED.replace("true", "false"), "entity-protect: true\n"}) {
            // Both with entity-protect false and with no entitis key, every event passes
            // untouched.
            assertEquals("F5 F5 F5 F5 F", results(run(config, FARM + "damage cow fall 1 1 1\nblockdamage villager 1 1 1\nhit Bob cow 1 1 1\n"
                    + "vdamage Bob minecart 1 1 1\nvdestroy Bob boat 1 1 1")));
        }
    }
}
