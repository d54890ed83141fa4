/*
 * Integration tests that drive the vouch plugin end to end: each test feeds scripted "<player>
 * /<command> args" lines into ConsoleServer.run, collects what players were sent as UTF-8 text,
 * then checks that text and the files left under plugins/SVouch. freshFolder runs before every
 * test and wipes that folder, so ID counters, applications and voucher records never carry over
 * between tests. Within one test, successive run calls share the folder, and each call is a full
 * enable and disable cycle, so a later call sees what an earlier one wrote, the way a restarted
 * server would.
 */
package me.Obvilix.Vouch;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import server.ConsoleServer;

/** Runs the plugin through the console server, in target/server, with a fresh plugins/SVouch each test. */
public class VouchTest {
    /**
     * Relative path, resolved against the working directory the tests run in.
     */
    private static final String ROOT = "plugins/SVouch/";

    @Before
    public void freshFolder() throws Exception {
        // On the very first run the folder is absent and Files.walk would throw
        // NoSuchFileException, hence the check.
        if (new File(ROOT).exists()) {
            try (Stream<Path> paths = Files.walk(Paths.get(ROOT))) {
                // Reverse order puts children before their parents, because File.delete fails on a
                // non-empty directory; a forward order would leave directories behind.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** One server start that runs the lines and stops; returns what the players were sent. */
    private static String run(String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The joined lines become console input; the server stops at "stop" or end of input and
        // then calls onDisable. Autoflush and UTF-8 ensure every message reaches the byte buffer
        // before it is decoded.
        ConsoleServer.run(new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(bytes, true, "UTF-8"));
        return bytes.toString("UTF-8");
    }

    private static List<String> listed(String line) throws Exception {
        List<String> apps = new ArrayList<>();
        for (String sent : run(line).split("\n")) {
            // Cuts each listed line from its "#[" marker, so "Bob: [SVouch]#[1] Steve's shop
            // -application" becomes "#[1] Steve's shop -application"; sorting then makes the
            // checks independent of listing order.
            if (sent.contains("#[")) {
                apps.add(sent.substring(sent.indexOf("#[")));
            }
        }
        Collections.sort(apps);
        return apps;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(ROOT + path)), "UTF-8");
    }

    private static boolean exists(String path) {
        return new File(ROOT + path).exists();
    }

    @Test
    public void enableMakesFoldersAndIdsGoOnAfterRestart() throws Exception {
        // A lone "stop" enables and disables the plugin without commands, which is enough to
        // create the counter and folders.
        run("stop");
        assertEquals("0", read("util/lastID.txt"));
        assertTrue(exists("voucher") && exists("closed"));
        run("Steve /vouch new shop a");
        run("Alex /vouch new city b");
        assertTrue(exists("1.Steve.shop.txt") && exists("2.Alex.city.txt"));
        assertEquals("2", read("util/lastID.txt"));
    }

    @Test
    public void helpTextsWithoutArguments() throws Exception {
        String out = run("Steve /vouchinfo", "Steve /vouch", "Steve /mvouch");
        // The expected count is 7 lines from /vouchinfo, 10 from /vouch and 5 from /mvouch; split
        // drops the trailing empty string after the last newline.
        assertEquals(7 + 10 + 5, out.split("\n").length);
        assertTrue(out.contains("Steve: [SVouch]Vouch! No more screenies! No more mess!\n"));
        assertTrue(out.contains("Steve: [SVouch]/vouch vouch <ID>\n"));
        assertTrue(out.endsWith("Steve: [SVouch]/MVouch accept <ID>\n"));
    }

    @Test
    public void newWritesAppOfKnownTypesOnly() throws Exception {
        String out = run("Steve /vouch new shop Selling diamonds", "Alex /vouch new city", "Sam /vouch new car fast");
        // "car" is not an accepted type, so Sam gets no message and no file or ID is used.
        assertEquals("Steve: [SVouch]Application created!\nAlex: [SVouch]Application created!\n", out);
        assertEquals(" Selling diamonds", read("1.Steve.shop.txt"));
        assertEquals(" Generic Application", read("2.Alex.city.txt"));
        assertEquals("2", read("util/lastID.txt"));
        // Five entries: util, voucher, closed and the two application files.
        assertEquals(5, new File(ROOT).list().length);
    }

    @Test
    public void listFiltersOpenClosedAndAccepted() throws Exception {
        run("Steve /vouch new shop a", "Alex /vouch new city b", "Steve /vouch new mod c", "Sam /vouch new other d",
                "Alex /vouch close 2", "Mod /mvouch accept 3");
        assertEquals(asList("#[1] Steve's shop -application", "#[4] Sam's other -application"), listed("Bob /vouch list"));
        assertEquals(asList("#[1] Steve's shop -application"), listed("Bob /vouch list steve"));
        assertEquals(asList("#[4] Sam's other -application"), listed("Bob /vouch list Sam other"));
        assertEquals(asList(), listed("Bob /vouch list Sam shop"));
        assertEquals(asList("#[2] Alex's city -application[CLOSED]", "#[3] Steve's mod -application[ACCEPTED]"),
                listed("Bob /vouch list closed"));
        assertEquals(asList("#[2] Alex's city -application[CLOSED]"), listed("Bob /vouch list closed Alex"));
        assertEquals(asList("#[3] Steve's mod -application[ACCEPTED]"), listed("Bob /vouch list accepted"));
    }

    @Test
    public void viewShowsStateDescriptionAndVouchers() throws Exception {
        run("Steve /vouch new shop Selling diamonds", "Alex /vouch vouch 1", "Steve /vouch new city b",
                "Steve /vouch new mod c", "Steve /vouch close 2", "Mod /mvouch accept 3");
        assertEquals("Bob: [SVouch]Opening app...\nBob: [SVouch]Viewing: Steve's shop -application\n"
                + "Bob: [SVouch]Application description\nBob: [SVouch] Selling diamonds\n"
                + "Bob: [SVouch]-[Vouchers]-\nBob: [SVouch].Alex\nBob: [SVouch]1\n", run("Bob /vouch view 1"));
        assertTrue(run("Bob /vouch view 2").endsWith("Viewing: Steve's city -application[CLOSED]\n"
                + "Bob: [SVouch]Application description\nBob: [SVouch] b\n"));
        assertTrue(run("Bob /vouch view 3").contains("Viewing: Steve's mod -application[ACCEPTED]\n"));
        // ID 9 was never created.
        assertTrue(run("Bob /vouch view 9").contains("These aren't the droids you're looking for"));
    }

    @Test
    public void closeByOwnerOnly() throws Exception {
        run("Steve /vouch new shop a");
        assertTrue(run("Alex /vouch close 1").contains("you don't have the rights to do that."));
        assertTrue(exists("1.Steve.shop.txt"));
        run("Steve /vouch close 1");
        assertTrue(exists("closed/1.Steve.shop.txt") && !exists("1.Steve.shop.txt"));
        assertTrue(run("Steve /vouch close 9").contains("I would close it, if it existed.."));
    }

    @Test
    public void vouchOncePerDayNotOwnAndByWholeName() throws Exception {
        run("Steve /vouch new shop a", "Alex /vouch new city b", "Alex /vouch vouch 1", "Sam /vouch vouch 1");
        // The file holds the description line, then the voucher names each prefixed by a dot, then
        // the vouch count.
        assertEquals(" a\n.Alex.Sam\n2", read("1.Steve.shop.txt"));
        assertTrue(run("Alex /vouch vouch 1").contains("You have already vouched today."));
        assertTrue(run("Steve /vouch vouch 1").contains("Please try to act a bit more like the owner"));
        assertEquals(" a\n.Alex.Sam\n2", read("1.Steve.shop.txt"));
        assertTrue(run("Alex /vouch vouch 9").contains("any more nonexistant?"));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Writes Sam's record as day-of-year and year of yesterday, so the once-per-day check no
        // longer blocks him.
        Files.write(Paths.get(ROOT + "voucher/Sam.txt"),
                (yesterday.get(Calendar.DAY_OF_YEAR) + "\n" + yesterday.get(Calendar.YEAR)).getBytes("UTF-8"));
        // Sam has vouched for 1 already: that keeps his vouch of the day for 2.
        assertTrue(run("Sam /vouch vouch 1").endsWith("Sam: [SVouch]You have already vouched for this app.\n"));
        // "Ste" is not the owner "Steve", and "Stev" has not vouched where "Steve" has.
        run("Sam /vouch vouch 2", "Ste /vouch vouch 1", "Steve /vouch vouch 2", "Stev /vouch vouch 2");
        // "Ste" counts as a voucher because names are compared whole, not by prefix.
        assertEquals(" a\n.Alex.Sam.Ste\n3", read("1.Steve.shop.txt"));
        assertEquals(" b\n.Sam.Steve.Stev\n3", read("2.Alex.city.txt"));
    }

    @Test
    public void staffCloseAndAcceptAnyApp() throws Exception {
        run("Steve /vouch new shop a", "Alex /vouch new city b", "Mod /mvouch close 1", "Mod /mvouch accept 2");
        // An accepted app moves to closed with ".accepted" inserted before ".txt", while a closed
        // one keeps its name.
        assertTrue(exists("closed/1.Steve.shop.txt") && exists("closed/2.Alex.city.accepted.txt"));
        assertFalse(exists("1.Steve.shop.txt") || exists("2.Alex.city.txt"));
        String out = run("Mod /mvouch close 9", "Mod /mvouch accept 9", "Mod /mvouch close");
        assertTrue(out.contains("I would close it, if it existed..") && out.contains("I would accept it, but it doesn't exist..."));
        // Without an ID the plugin returns false, so the server itself sends the declared usage
        // with <command> replaced by the label, without the [SVouch] prefix.
        assertTrue(out.endsWith("Mod: /mvouch <close|accept> <ID>\n"));
    }
}
