// Stand-in for the Bukkit API and a Minecraft server, made to run this plugin: not the real API.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The whole stand-in server: one world, the players, the plugins and their commands. Run with
 * java -jar in a folder that has plugins/, it loads and enables each jar there, then runs the
 * console's lines, one tick each, until "stop" or the end of input, and disables the plugins.
 */
public class Server {

	public final PrintStream out;
	private final File folder;
	private final World world = new World("world");
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		console = message -> out.println("[console] " + message);
		// Each new Server replaces the one before it in Bukkit, which lets the tests start one per
		// run; the real Bukkit.setServer throws once a server has been set.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			server.line(line);
		}
		server.stop();
	}

	/**
	 * Reads plugin.yml (name, main, commands) through the plugin's class loader, then makes the main
	 * class, with plugins/<name> as its folder, and enables it.
	 */
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put(name.toString(), new PluginCommand(name.toString()));
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor()
				.newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")));
		plugins.add(plugin);
		guard(plugin::onEnable);
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			guard(plugin::onDisable);
		}
	}

	/** Runs plugin code; an exception out of it is printed, and the server goes on. */
	public void guard(Runnable code) {
		try {
			code.run();
		} catch (RuntimeException e) {
			error(e);
		}
	}

	public void error(Throwable error) {
		out.println("[error] " + error);
	}

	/** Runs one console line (the README lists them), then one tick passes. */
	public void line(String line) {
		guard(() -> run(line.split(" "), line));
		scheduler.tick();
	}

	private void run(String[] words, String line) {
		Player player = players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join":
			players.put(words[1], new Player(words[1],
					new HashSet<String>(Arrays.asList(words).subList(2, words.length)), spawn()));
			break;
		case "tp":
			player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
					Double.parseDouble(words[4]), 0, 0));
			break;
		case "give":
			player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
			break;
		case "armor":
			ItemStack[] armor = new ItemStack[words.length - 2];
			for (int i = 0; i < armor.length; i++) {
				armor[i] = new ItemStack(Material.valueOf(words[i + 2]), 1);
			}
			player.getInventory().setArmorContents(armor);
			break;
		case "set":
			float value = Float.parseFloat(words[3]);
			if (words[2].equals("health")) {
				player.setHealth(value);
			} else if (words[2].equals("food")) {
				player.setFoodLevel((int) value);
			} else if (words[2].equals("level")) {
				player.setLevel((int) value);
			} else {
				player.setExp(value);
			}
			break;
		case "effect":
			player.addPotionEffects(Collections.singleton(new PotionEffect(PotionEffectType.valueOf(words[2]),
					Integer.parseInt(words[3]), Integer.parseInt(words[4]))));
			break;
		case "sign":
			Block block = block(words);
			block.setType(Material.SIGN_POST);
			String[] lines = Arrays.copyOf((line.split(" ", 6)[5] + "|||").split("\\|", -1), 4);
			pluginManager.callEvent(new SignChangeEvent(block, player, lines));
			String at = "sign at " + words[2] + " " + words[3] + " " + words[4];
			if (block.getType() == Material.AIR) {
				out.println(at + " broke");
			} else {
				block.setLines(lines);
				out.println(at + ": " + String.join("|", lines));
			}
			break;
		case "click":
			pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(words)));
			break;
		case "kill":
			player.setHealth(0);
			break;
		case "respawn":
			PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, spawn());
			pluginManager.callEvent(respawn);
			player.setHealth(player.getMaxHealth());
			player.teleport(respawn.getRespawnLocation());
			break;
		case "kick":
		case "quit":
			pluginManager.callEvent(words[0].equals("kick") ? new PlayerKickEvent(player) : new PlayerQuitEvent(player));
			players.remove(words[1]);
			break;
		case "show":
			out.println(player);
			break;
		default:
			if (words.length < 2 || !words[1].startsWith("/")) {
				throw new IllegalArgumentException("unknown line: " + line);
			}
			dispatchCommand(players.get(words[0]), line.substring(line.indexOf('/') + 1));
		}
	}

	private Location spawn() {
		return new Location(world, 0, 64, 0, 0, 0);
	}

	private Block block(String[] words) {
		return world.getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public int broadcastMessage(String message) {
		out.println("[broadcast] " + message);
		return players.size();
	}

	/** Hands a plugin's command to its executor, and prints any other command. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		// A command that no plugin registered is only printed here, as "[console] msg ...", and
		// never run, whereas a real server would run its own built-in commands such as msg.
		if (command == null) {
			out.println("[console] " + commandLine);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
