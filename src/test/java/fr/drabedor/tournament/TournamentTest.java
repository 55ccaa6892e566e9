/*
 * Runs the Tournament plugin end to end through the stub Server. Each test builds a script of
 * console lines, and run starts a fresh server on the temporary folder, loads the plugin, feeds it
 * every line, stops it and returns all that was printed. Output lines are tagged with a player
 * name, "[broadcast]" or "[console]", and assertInOrder checks that the expected texts appear in
 * sequence. A test that calls run more than once reuses the same folder, so config.yml written by
 * one start is read by the next; this is how kept spawn points, kits and saved player state are
 * checked.
 */
package fr.drabedor.tournament;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each run starts the stand-in server on a temporary folder with the plugin from the build's
 * classes, feeds it console lines, stops it and reads what it printed.
 */
public class TournamentTest {

	/**
	 * Alice sets both spawn points and the kit pvp (a sword and a helmet) and writes a Join, a Leave
	 * and a List sign. Bob and Carl may join, leave and list; Dave may only join.
	 */
	static final String[] SETUP = { "join Alice tournament.command tournament.createsign",
			"join Bob tournament.join tournament.leave tournament.list",
			"join Carl tournament.join tournament.leave tournament.list", "join Dave tournament.join",
			"tp Alice 20 64 0", "Alice /tournament setspawnpoint1", "tp Alice 30 64 0",
			"Alice /tournament setspawnpoint2", "give Alice DIAMOND_SWORD 1", "armor Alice IRON_HELMET",
			"Alice /tournament savekit pvp", "sign Alice 5 64 5 [Tournament]|Join",
			"sign Alice 6 64 5 [Tournament]|Leave", "sign Alice 7 64 5 [Tournament]|List" };

	/**
	 * TemporaryFolder gives each test method its own empty root, so a config carries over only
	 * between runs inside one test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One server start: the plugin's package is loaded child-first, so that each start has a fresh
	 * TMain.instance and TInventory.plugin. No plugin exception may be printed.
	 */
	String run(String... lines) throws Exception {
		// With autoflush on, every println is already in this buffer when toString reads it after
		// stop.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Server server = new Server(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		// TMain's code source is the build's classes folder, which also holds the plugin.yml that
		// Server.load reads through the loader below.
		URL classes = TMain.class.getProtectionDomain().getCodeSource().getLocation();
		// The parent is the test's loader, so the org.bukkit stub classes are shared: the plugin
		// must see the same Server, Bukkit and event classes that the test made.
		server.load(new URLClassLoader(new URL[] { classes }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Classes outside the plugin's package are loaded parent-first, as usual.
				if (!name.startsWith("fr.drabedor.tournament.")) {
					return super.loadClass(name, resolve);
				}
				// Inside the package this loader defines classes from its own URL and never asks
				// the parent, so each run gets new copies with their own statics. findLoadedClass
				// stops a second request for the same name from defining it again, which would
				// throw LinkageError.
				Class<?> loaded = findLoadedClass(name);
				return loaded != null ? loaded : findClass(name);
			}
		});
		// Server.line runs a line and then ticks the scheduler once, so a task the plugin
		// schedules for the next tick runs before the following line.
		for (String line : lines) {
			server.line(line);
		}
		// stop runs onDisable before the buffer is read, so whatever the plugin prints or saves
		// there is included.
		server.stop();
		String printed = out.toString("UTF-8");
		// Server.guard prints "[error] " for any RuntimeException out of plugin code or from an
		// unknown script line, so any of them fails the test, with the whole output as the
		// message.
		assertFalse(printed, printed.contains("[error]"));
		return printed;
	}

	/**
	 * Puts SETUP first. SETUP has 14 lines, so with 2 extra lines all has length 16 and the extras
	 * sit at 14 and 15.
	 */
	String runAfterSetUp(String... lines) throws Exception {
		String[] all = Arrays.copyOf(SETUP, SETUP.length + lines.length);
		System.arraycopy(lines, 0, all, SETUP.length, lines.length);
		return run(all);
	}

	/**
	 * Server.load gives the plugin plugins/ plus its plugin.yml name under the root, and this path
	 * expects that name to be Tournament.
	 */
	File config() {
		return new File(folder.getRoot(), "plugins/Tournament/config.yml");
	}

	String readConfig() throws Exception {
		return new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8);
	}

	/** Each expected text is printed, after the one before it. */
	static void assertInOrder(String out, String... expected) {
		// from moves past the end of each match, so two equal expected texts need two separate
		// occurrences, as with the doubled "Set both spawn points first." below.
		int from = 0;
		for (String text : expected) {
			from = out.indexOf(text, from);
			assertTrue(text + " is missing from, or out of order in:\n" + out, from >= 0);
			from += text.length();
		}
	}

	@Test
	public void enableWritesTheDefaultConfig() throws Exception {
		run();
		// A bare start and stop must already write the default config, including the sign header
		// with its & colour code.
		assertTrue(readConfig().contains("sign: '&1[Tournament]'"));
	}

	@Test
	public void spawnPointsAndKitsAreKeptInTheConfig() throws Exception {
		assertInOrder(runAfterSetUp(), "[Alice] §aSpawn point 1 set.", "[Alice] §aSpawn point 2 set.",
				"[Alice] §aKit pvp saved.");
		String config = readConfig();
		// x 30.0 is spawn point 2 from SETUP, and IRON_HELMET is the kit's armour.
		assertTrue(config.contains("x: 30.0") && config.contains("type: IRON_HELMET"));
		// The file is edited between runs. The edit must survive the second start and its saves,
		// so the plugin has to read config.yml rather than rewrite it from defaults.
		Files.write(config().toPath(), config.replace("First command", "Own command").getBytes(StandardCharsets.UTF_8));
		// In this run Alice starts with an empty inventory, so saving pvp again overwrites the kit
		// and the sword must be gone. Open succeeding without setspawnpoint shows that both points
		// came from the file.
		String out = run("join Alice tournament.command", "Alice /tournament savekit pvp", "Alice /tournament open 2 pvp");
		assertTrue(out.contains("[broadcast] §6A tournament is open: 0/2 players, kit pvp."));
		config = readConfig();
		assertTrue(config.contains("msg <player> Own command !") && !config.contains("DIAMOND_SWORD"));
	}

	@Test
	public void openNeedsBothSpawnPointsAndTheKit() throws Exception {
		// Spawn points are taken where Alice stands, at the server spawn 0 64 0. Open is refused
		// with none and with only one set, and a kit that was never saved is refused. A second
		// open while one is open is refused too.
		String out = run("join Alice tournament.command", "Alice /tournament savekit pvp", "Alice /tournament open 2 pvp",
				"Alice /tournament setspawnpoint1", "Alice /tournament open 2 pvp", "Alice /tournament setspawnpoint2",
				"Alice /tournament open 2 bow", "Alice /tournament open 2 pvp", "Alice /tournament open 2 pvp");
		assertInOrder(out, "[Alice] §cSet both spawn points first.", "[Alice] §cSet both spawn points first.",
				"[Alice] §cThere is no kit bow.", "[broadcast] §6A tournament is open: 0/2 players, kit pvp.",
				"[Alice] §cA tournament is already open.");
	}

	@Test
	public void setDropsTheLatestJoinersBeyondTheNewSize() throws Exception {
		// After open 4 there are three joiners. set 2 pvp drops Dave, the last to join, and tells
		// him so. A set after start answers that no tournament is open, as before open.
		String out = runAfterSetUp("Alice /tournament set 2 pvp", "Alice /tournament open 4 pvp",
				"Alice /tournament add Bob", "Alice /tournament add Carl", "Alice /tournament add Dave",
				"Alice /tournament set 2 bow", "Alice /tournament set 2 pvp", "click Carl 7 64 5",
				"Alice /tournament start", "Alice /tournament set 3 pvp");
		assertInOrder(out, "[Alice] §cNo tournament is open.", "[Alice] §cThere is no kit bow.",
				"[Dave] §cThe tournament has fewer places now", "[broadcast] §6The tournament changed: 2/2 players",
				"[Carl] Bob", "[Carl] Carl", "[Carl] §62 waiting", "Bob vs Carl", "[Alice] §cNo tournament is open.");
	}

	@Test
	public void addAndRemove() throws Exception {
		// Zed never joined the server, so he is not online. When add fills the last place and then
		// goes past it, the refusal goes to Dave rather than to Alice.
		String out = runAfterSetUp("Alice /tournament add Bob", "Alice /tournament open 2 pvp",
				"Alice /tournament add Zed", "Alice /tournament add Bob", "Alice /tournament add Bob",
				"Alice /tournament add Carl", "Alice /tournament add Dave", "Alice /tournament remove Dave",
				"Alice /tournament remove Bob");
		assertInOrder(out, "[Alice] §cNo tournament is open.", "[Alice] §cZed is not online.",
				"[Alice] §aYou added Bob to the tournament.", "[Bob] §aAlice added you to the tournament.",
				"[Alice] §cThat player is in the tournament already.", "[Dave] §cThe tournament is full.",
				"[Alice] §cDave is not in the tournament.", "[Bob] §cAlice removed you from the tournament.",
				"[Alice] §cYou removed Bob from the tournament.");
	}

	@Test
	public void messageBroadcastsTheCurrentCount() throws Exception {
		String out = runAfterSetUp("Alice /tournament message", "Alice /tournament open 3 pvp",
				"Alice /tournament add Bob", "Alice /tournament message");
		// After one add, message must report 1/3.
		assertInOrder(out, "[Alice] §cNo tournament is open.", "[broadcast] §6A tournament is open: 1/3 players");
	}

	@Test
	public void startSendsTheFirstTwoToTheSpawnPointsWithTheKit() throws Exception {
		// Bob's level, food, effect and bow must all be gone at the fight, leaving only the pvp
		// kit and full stats at spawn point 1, while Carl stands at spawn point 2. After the
		// start, open and message both answer that it has started, and a second start finds no
		// open tournament.
		String out = runAfterSetUp("Alice /tournament open 3 pvp", "Alice /tournament add Bob",
				"Alice /tournament start", "Alice /tournament add Carl", "set Bob level 5", "set Bob food 3",
				"effect Bob SPEED 100 1", "give Bob BOW 1", "Alice /tournament start", "show Bob", "show Carl",
				"Alice /tournament open 3 pvp", "Alice /tournament message", "Alice /tournament start");
		assertInOrder(out, "[Alice] §cTwo players at least are needed.", "[broadcast] §6The tournament has started.",
				"[console] msg Bob First command !", "[console] msg Carl Second command !",
				"[broadcast] §6Bob vs Carl (2/3 players, kit pvp)",
				"Bob at world 20 64 0 health 20.0 food 20 level 0 exp 0.0 effects [] inventory [DIAMOND_SWORD x1] armor [IRON_HELMET x1]",
				"Carl at world 30 64 0", "[Alice] §6The tournament has started.",
				"[Alice] §6The tournament has started.", "[Alice] §cNo tournament is open.");
	}

	@Test
	public void closeGivesFightersTheirStateAndPlaceBack() throws Exception {
		// Poison given during the fight must not survive close. Bob gets back his place, level,
		// SPEED effect and bow, and no kit helmet.
		String out = runAfterSetUp("Alice /tournament close", "Alice /tournament open 3 pvp",
				"Alice /tournament add Bob", "Alice /tournament add Carl", "tp Bob 1 64 1", "set Bob level 5",
				"effect Bob SPEED 100 1", "give Bob BOW 1", "Alice /tournament start", "effect Bob POISON 100 1",
				"Alice /tournament close", "show Bob", "Alice /tournament message");
		assertInOrder(out, "[Alice] §cNo tournament is open.", "[broadcast] §6The tournament is closed.",
				"Bob at world 1 64 1 health 20.0 food 20 level 5 exp 0.0 effects [SPEED 100 1] inventory [BOW x1] armor []",
				"[Alice] §cNo tournament is open.");
	}

	@Test
	public void onlyTheCommandPermissionGetsAReplyAndOtherFormsGetTheUsage() throws Exception {
		// Bob lacks tournament.command, so no "[Bob]" line may appear, for either form. Alice's
		// open without arguments gets the usage lines, from set through close.
		String out = run("join Alice tournament.command", "join Bob tournament.join", "Bob /tournament open 2 pvp",
				"Bob /tournament", "Alice /tournament open", "Alice /tournament open 2 pvp");
		assertFalse(out.contains("[Bob]"));
		assertInOrder(out, "[Alice] §c/tournament set <amount> <kit>", "[Alice] §c/tournament close",
				"[Alice] §cSet both spawn points first.");
	}

	@Test
	public void signsNeedTheCreatePermission() throws Exception {
		String out = run("join Alice tournament.createsign", "join Bob", "sign Alice 5 64 5 [Tournament]|Join",
				"sign Bob 6 64 5 [Tournament]|Leave", "sign Bob 7 64 5 Shop|Join");
		// A permitted header gets its colour code. An unpermitted one breaks the block, which the
		// server reports as broke. A sign with another header is left as written.
		assertInOrder(out, "sign at 5 64 5: §1[Tournament]|Join||", "[Bob] §cYou may not make tournament signs.",
				"sign at 6 64 5 broke", "sign at 7 64 5: Shop|Join||");
	}

	@Test
	public void joinSignRefusesWhenFullAndAfterStart() throws Exception {
		// Alice has no tournament.join, so only the sign refuses her. A click after the start gets
		// the started message instead of full.
		String out = runAfterSetUp("click Bob 5 64 5", "Alice /tournament open 2 pvp", "click Bob 5 64 5",
				"click Bob 5 64 5", "click Alice 5 64 5", "click Carl 5 64 5", "click Dave 5 64 5",
				"Alice /tournament start", "click Dave 5 64 5");
		assertInOrder(out, "[Bob] §cNo tournament is open.", "[Bob] §aYou joined the tournament (1/2, kit pvp).",
				"[Bob] §cYou joined already.", "[Alice] §cYou may not join.",
				"[Carl] §aYou joined the tournament (2/2, kit pvp).", "[Dave] §cThe tournament is full.",
				"[Dave] §6The tournament has started.");
	}

	@Test
	public void leaveSign() throws Exception {
		String out = runAfterSetUp("click Bob 6 64 5", "Alice /tournament open 2 pvp", "click Bob 5 64 5",
				"click Bob 6 64 5", "click Bob 6 64 5", "click Dave 6 64 5");
		// Dave holds only tournament.join, so the leave sign refuses him.
		assertInOrder(out, "[Bob] §cNo tournament is open.", "[Bob] §cYou left the tournament.",
				"[Bob] §cYou are not in the tournament.", "[Dave] §cYou may not leave.");
	}

	@Test
	public void listSignShowsQualifiedInGreenAndRemoveTakesThemOutFirst() throws Exception {
		// Alice is added by command even though she lacks the join permission. Once Carl dies, Bob
		// is qualified and is listed after the waiters, in green. Remove then takes him out, and
		// the qualified count drops from 1 to 0.
		String out = runAfterSetUp("click Carl 7 64 5", "Alice /tournament open 4 pvp", "Alice /tournament add Bob",
				"Alice /tournament add Carl", "Alice /tournament add Dave", "Alice /tournament add Alice",
				"Alice /tournament start", "kill Carl", "click Bob 7 64 5", "Alice /tournament remove Bob",
				"click Bob 7 64 5", "click Dave 7 64 5");
		String dashes = "-----------------------------------------------------";
		assertInOrder(out, "[Carl] §cNo tournament is open.", "[Bob] " + dashes, "[Bob] Dave", "[Bob] Alice",
				"[Bob] §aBob", "[Bob] §62 waiting, 1 qualified", "[Bob] " + dashes,
				"[Bob] §cAlice removed you from the tournament.", "[Bob] §62 waiting, 0 qualified",
				"[Dave] §cYou may not see the list.");
	}

	@Test
	public void theOneLeftOverMeetsTheFirstWinnerAndTheFinalWinResets() throws Exception {
		// With three players Dave sits out the first fight, then meets the winner, Bob, who goes
		// back to spawn point 2 with a fresh kit. Bob's second win ends it. In the next
		// tournament, Carl dying before any start removes him, and that death is broadcast. Dave's
		// death in the final match must not be broadcast.
		String out = runAfterSetUp("Alice /tournament open 3 pvp", "Alice /tournament add Bob",
				"Alice /tournament add Carl", "Alice /tournament add Dave", "Alice /tournament start", "kill Carl",
				"show Bob", "kill Dave", "Alice /tournament open 2 pvp", "Alice /tournament add Carl", "kill Carl");
		assertInOrder(out, "[broadcast] §6Bob beat Carl (2/3 players, kit pvp)", "[console] msg Bob You beat Carl!",
				"[broadcast] §6Dave vs Bob", "Bob at world 30 64 0 health 20.0 food 20 level 0 exp 0.0 effects [] inventory [DIAMOND_SWORD x1]",
				"[broadcast] §6Bob beat Dave (1/3 players, kit pvp)", "[broadcast] §6Bob won the tournament!",
				"[console] msg Bob You won the tournament!", "[broadcast] §6A tournament is open: 0/2 players",
				"[Carl] §cYou died: you are out of the tournament.", "[broadcast] Carl died");
		assertFalse(out.contains("[broadcast] Dave died"));
	}

	@Test
	public void theLoserRespawnsWhereTheyStoodWithTheirState() throws Exception {
		String out = runAfterSetUp("Alice /tournament open 2 pvp", "Alice /tournament add Bob",
				"Alice /tournament add Carl", "tp Carl 3 64 3", "set Carl level 4", "Alice /tournament start",
				"kill Carl", "respawn Carl", "show Carl");
		// The loser respawns where he stood before the start, with his level, rather than at the
		// server spawn.
		assertTrue(out.contains("Carl at world 3 64 3 health 20.0 food 20 level 4"));
	}

	@Test
	public void kickOrQuitMakesAFighterLoseAndAWaiterLeave() throws Exception {
		String out = runAfterSetUp("Alice /tournament open 4 pvp", "Alice /tournament add Bob",
				"Alice /tournament add Carl", "Alice /tournament add Dave", "Alice /tournament add Alice",
				"Alice /tournament start", "quit Alice", "kick Carl", "quit Dave");
		// Alice quitting while she waits only takes her out. Carl's kick and Dave's quit each
		// count as a loss to Bob, and the "/4" count stays at the opening size.
		assertInOrder(out, "[broadcast] §6Bob beat Carl (2/4 players, kit pvp)", "[broadcast] §6Dave vs Bob",
				"[broadcast] §6Bob beat Dave (1/4 players, kit pvp)", "[broadcast] §6Bob won the tournament!");
	}

	@Test
	public void aRestartStillRestoresALoserWhoHadNotRespawned() throws Exception {
		runAfterSetUp("Alice /tournament open 2 pvp", "Alice /tournament add Bob", "Alice /tournament add Carl",
				"Alice /tournament start");
		// When nobody died, stopping must leave no saved state in the config.
		assertFalse(readConfig().contains("save:"));
		// Carl dies and the server stops before he respawns, so his state must be kept across the
		// restart.
		runAfterSetUp("Alice /tournament open 2 pvp", "Alice /tournament add Bob", "Alice /tournament add Carl",
				"tp Carl 3 64 3", "set Carl level 4", "effect Carl SPEED 100 1", "give Carl BOW 1",
				"Alice /tournament start", "kill Carl");
		assertTrue(readConfig().contains("save:"));
		// The third start runs without SETUP: Carl joins with no permissions and respawns with his
		// state back, and the saved entry is then removed.
		String out = run("join Carl", "respawn Carl", "show Carl");
		assertTrue(out.contains("Carl at world 3 64 3 health 20.0 food 20 level 4 exp 0.0 effects [SPEED 100 1] inventory [BOW x1]"));
		assertFalse(readConfig().contains("save:"));
	}
}
