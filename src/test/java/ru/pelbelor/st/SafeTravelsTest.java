package ru.pelbelor.st;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.pelbelor.standin.StandinServer;

/**
 * Each test starts the stand-in server in a new folder, which loads SafeTravels from the build's
 * classes as it loads a plug-in jar, and types console lines at it.
 */
public class SafeTravelsTest {
	/**
	 * Points Steve at a chest at 10 64 -5 in the default world named world, gives him only the add
	 * permission and runs /st add as him.
	 */
	private static final String[] ADD_CHEST = {"look Steve 10 64 -5 CHEST", "perm Steve safetravels.manage.add", "as Steve st add"};
	private static final String NO_PERMISSION = "You do not have permission.\n";

	@TempDir
	File folder;
	/**
	 * Collects everything the server prints, including stack traces of failing lines, so a thrown
	 * error appears as unexpected text in the compared output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandinServer server;

	@BeforeEach
	void start() throws Exception {
		server = new StandinServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
		// Reads plugin.yml, the classes and config.yml from the build output, so these tests need
		// the project compiled and its resources copied first.
		server.load(new File("target/classes"));
	}

	private String run(String... lines) {
		// Clearing first keeps earlier output, including anything printed by start, out of the
		// result.
		out.reset();
		for (String line : lines)
			server.handle(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	private Path file(String name) {
		return folder.toPath().resolve("plugins/SafeTravels/" + name);
	}

	// Writes the bundled config.yml with one switch turned off.
	private void turnOff(String path) throws IOException {
		// Starting from a fresh copy of the bundled file means each call turns off exactly one
		// switch; a switch turned off earlier in the same test goes back to its bundled value.
		Files.copy(Path.of("target/classes/config.yml"), file("config.yml"), StandardCopyOption.REPLACE_EXISTING);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml").toFile());
		config.set(path, false);
		config.save(file("config.yml").toFile());
	}

	private void restartWithOff(String path) throws Exception {
		turnOff(path);
		// A new server and plug-in over the same folder read the edited config.yml when they
		// enable; the previous server is simply dropped.
		start();
	}

	// Steve is op and Alex has safetravels.useallow: each line, with the player for %s, is allowed.
	private void assertBypassed(String... lines) {
		// Steve passes by op alone and Alex by the permission alone, so each guard is checked for
		// both ways of being let through.
		run("op Steve", "perm Alex safetravels.useallow");
		for (String player : new String[] {"Steve", "Alex"})
			for (String line : lines)
				assertTrue(run(line.replace("%s", player)).endsWith(" allowed\n"), line + " for " + player);
	}

	@Test
	void enableWritesConfigAndEmptyBlacklist() throws IOException {
		assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(file("config.yml")));
		assertEquals("Blocks: {}\n", Files.readString(file("blacklist.yml")));
	}

	@Test
	void helpListsSubcommandsOrRefuses() {
		String help = run("st help");
		assertTrue(help.startsWith("--- SafeTravels help ---\n/st help - show this list\n"));
		assertTrue(help.endsWith("/st reload - reload the configuration\n--- end of help ---\n"));
		// Seven lines: the header, five subcommand lines and the footer.
		assertEquals(7, help.lines().count());
		assertEquals("[Alex] " + NO_PERMISSION, run("as Alex st help"));
	}

	@Test
	void addBlacklistsTheTargetBlockOnce() throws IOException {
		assertEquals("[Steve] Added CHEST at 10 64 -5 in world_nether to the blacklist.\n",
				run("look Steve 10 64 -5 CHEST world_nether", "perm Steve safetravels.manage.add", "as Steve st add"));
		// The key holds only x,y,z; the value holds the type, the world and the name of the player
		// who added the block.
		assertTrue(Files.readString(file("blacklist.yml")).contains("  10,64,-5: CHEST, world_nether, Steve\n"));
		assertEquals("[Steve] This block is already in the blacklist.\n", run("as Steve st add"));
		assertEquals("[Alex] " + NO_PERMISSION, run("as Alex st add"));
		// The console has no player to take a target block from.
		assertEquals("Only a player can do this.\n", run("st add"));
	}

	@Test
	void listShowsTenEntriesAPage() {
		assertEquals("The blacklist is empty.\n", run("st list"));
		run("perm Steve safetravels.manage.add");
		for (int x = 1; x <= 12; x++)
			run("look Steve " + x + " 64 0 STONE", "as Steve st add");
		String first = run("st list");
		assertTrue(first.startsWith("--- Blacklist, page 1 of 2 ---\nSTONE at 1 64 0 in world, added by Steve\n"));
		assertTrue(first.endsWith("STONE at 10 64 0 in world, added by Steve\nType /st list 2 for the next page.\n--- end of blacklist ---\n"));
		// Thirteen lines: the header, ten entries, the hint for page 2 and the footer; twelve
		// entries at ten a page make two pages.
		assertEquals(13, first.lines().count());
		assertEquals("--- Blacklist, page 2 of 2 ---\nSTONE at 11 64 0 in world, added by Steve\nSTONE at 12 64 0 in world, added by Steve\n"
				+ "--- end of blacklist ---\n", run("st list 2"));
		assertEquals("Page 3 is empty.\n", run("st list 3"));
	}

	@Test
	void removeTakesTheEntryOff() throws IOException {
		run(ADD_CHEST);
		assertEquals("Give the coordinates: /st remove <x> <y> <z>\n", run("st remove 10 64"));
		// z is 5 here, not -5, so no entry matches.
		assertEquals("No block at these coordinates is in the blacklist.\n", run("st remove 10 64 5"));
		assertEquals("Removed CHEST at 10 64 -5 in world, added by Steve, from the blacklist.\n", run("st remove 10 64 -5"));
		assertFalse(Files.readString(file("blacklist.yml")).contains("10,64,-5"));
	}

	@Test
	void reloadWritesMissingFilesAgainAndReadsTheSwitches() throws IOException {
		Files.delete(file("config.yml"));
		Files.delete(file("blacklist.yml"));
		assertEquals("[Alex] " + NO_PERMISSION, run("as Alex st reload"));
		assertEquals("SafeTravels reloaded.\n", run("st reload"));
		assertTrue(Files.exists(file("config.yml")) && Files.exists(file("blacklist.yml")));
		turnOff("General.Boats.PreventEnter");
		// The switch turned off on disk takes effect at st reload without a restart, so the boat
		// entry is no longer cancelled.
		assertEquals("SafeTravels reloaded.\nVehicleEnterEvent allowed\n", run("st reload", "enter Boat Steve"));
	}

	@Test
	void blacklistedBlocksCannotBeBrokenOrUsed() {
		run(ADD_CHEST);
		// Being op does not pass the blacklist.
		assertEquals("[Alex] " + NO_PERMISSION + "BlockBreakEvent cancelled\n", run("op Alex", "break Alex 10 64 -5"));
		assertEquals("[Alex] " + NO_PERMISSION + "PlayerInteractEvent cancelled\n", run("click Alex 10 64 -5"));
		assertEquals("PlayerInteractEvent allowed\nBlockBreakEvent allowed\n", run("click Alex 10 64 -5 LEFT_CLICK_BLOCK", "break Alex 10 64 5"));
		assertEquals("BlockBreakEvent allowed\nPlayerInteractEvent allowed\n", run("perm Alex safetravels.useallow", "break Alex 10 64 -5", "click Alex 10 64 -5"));
	}

	@Test
	void armorStandsFramesAndPaintingsAreGuarded() {
		// Projectiles and explosions still hurt players and other entities.
		assertEquals("EntityDamageByEntityEvent cancelled\nEntityDamageByEntityEvent cancelled\nEntityDamageByEntityEvent allowed\n",
				run("damage ArmorStand Arrow", "damage ItemFrame ShulkerBullet", "damage Steve TNTPrimed"));
		assertEquals("[Steve] You may not break armor stands.\nEntityDamageByEntityEvent cancelled\n", run("damage ArmorStand Steve"));
		assertEquals("[Steve] You may not break item frames.\nHangingBreakByEntityEvent cancelled\n", run("unhang ItemFrame Steve"));
		assertEquals("[Steve] You may not break paintings.\nHangingBreakByEntityEvent cancelled\n", run("unhang Painting Steve"));
		assertEquals("[Steve] You may not use item frames.\nPlayerInteractEntityEvent cancelled\n", run("use Steve ItemFrame"));
		assertEquals("[Steve] You may not use armor stands.\nPlayerArmorStandManipulateEvent cancelled\n", run("manipulate Steve"));
		assertBypassed("damage ArmorStand %s", "unhang ItemFrame %s", "unhang Painting %s", "use %s ItemFrame", "manipulate %s");
	}

	@Test
	void minecartsAndBoatsAreGuarded() {
		assertEquals("[Steve] You may not break minecarts.\nVehicleDestroyEvent cancelled\n", run("destroy Minecart Steve"));
		assertEquals("[Steve] You may not break boats.\nVehicleDestroyEvent cancelled\n", run("destroy Boat Steve"));
		assertEquals("[Steve] You may not get into minecarts.\nVehicleEnterEvent cancelled\n", run("enter Minecart Steve"));
		assertEquals("[Steve] You may not get into boats.\nVehicleEnterEvent cancelled\n", run("enter Boat Steve"));
		assertEquals("[Steve] You may not leave minecarts.\nVehicleExitEvent cancelled\n", run("exit Minecart Steve"));
		assertEquals("[Steve] You may not leave boats.\nVehicleExitEvent cancelled\n", run("exit Boat Steve"));
		// The entering entity is an armor stand, not a player, so the boat guard lets it in and
		// sends no message.
		assertEquals("VehicleEnterEvent allowed\n", run("enter Boat ArmorStand"));
		assertBypassed("destroy Minecart %s", "enter Boat %s", "exit Minecart %s");
	}

	@Test
	void eachSwitchOffLetsItsProtectionThrough() throws Exception {
		Map<String, String> guarded = Map.of(
				"ArmorStands.PreventDestroy", "damage ArmorStand Arrow;damage ArmorStand Steve",
				"ItemFrames.PreventDestroy", "damage ItemFrame Arrow;unhang ItemFrame Steve",
				"ItemFrames.PreventItemSet", "use Steve ItemFrame",
				"Paintings.PreventDestroy", "unhang Painting Steve",
				"Minecarts.PreventDestroy", "destroy Minecart Steve",
				"Minecarts.PreventEnter", "enter Minecart Steve",
				"Minecarts.PreventExit", "exit Minecart Steve",
				"Boats.PreventDestroy", "destroy Boat Steve",
				"Boats.PreventEnter", "enter Boat Steve",
				"Boats.PreventExit", "exit Boat Steve");
		for (Map.Entry<String, String> e : guarded.entrySet()) {
			// Each round restarts with only this switch off, because turnOff copies the bundled
			// config.yml again first; so the unspecified iteration order of Map.of does not
			// matter.
			restartWithOff("General." + e.getKey());
			assertFalse(run(e.getValue().split(";")).contains("cancelled"), e.getKey());
		}
	}

	@Test
	void blacklistOffRefusesAddListAndRemove() throws Exception {
		restartWithOff("General.UseBlocksBlacklist");
		// The switch is checked before the player check, so the console's st add gets this reply
		// rather than the player-only one.
		assertEquals("The block blacklist is turned off.\n".repeat(3), run("st add", "st list", "st remove 10 64 -5"));
	}

	@Test
	void emptyOrUnknownSubcommandIsInvalid() {
		// A bare st and a capitalised subcommand both get the unknown reply, so subcommand names
		// are matched case-sensitively.
		assertEquals("Unknown subcommand. Type /st help.\n".repeat(2), run("st", "st Help"));
	}
}
