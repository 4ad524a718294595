// Stand-in for a Bukkit server, not the real one: it loads the plug-in jars in ./plugins and
// plays the console's commands and what players and entities do from the lines typed at the
// console (see README.md).
package ru.pelbelor.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager {
	private final File folder;
	private final PrintStream out;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final Map<Class<?>, List<Consumer<Event>>> handlers = new HashMap<Class<?>, List<Consumer<Event>>>();
	private final Map<String, StandinPlayer> players = new HashMap<String, StandinPlayer>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	public StandinServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	public static void main(String[] args) throws IOException {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		StandinServer server = new StandinServer(new File("."), System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				server.load(jar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			if (!line.isBlank())
				server.handle(line);
	}

	/**
	 * Loads a plug-in from its jar (or a folder of its classes): reads its plugin.yml, registers
	 * its commands, gives it the data folder plugins/<name>/ and enables it.
	 */
	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		Map<?, ?> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Map<String, PluginCommand> own = new HashMap<String, PluginCommand>();
		if (description.get("commands") instanceof Map)
			for (Object command : ((Map<?, ?>) description.get("commands")).keySet())
				own.put(String.valueOf(command), new PluginCommand());
		commands.putAll(own);
		String name = String.valueOf(description.get("name"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins" + File.separator + name), name, own);
		plugin.onEnable();
	}

	/**
	 * Plays one console line; an exception it throws prints, and the server goes on.
	 */
	public void handle(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "op":
				player(w[1]).op = true;
				break;
			case "perm":
				player(w[1]).permissions.add(w[2]);
				break;
			case "as":
				command(player(w[1]), Arrays.copyOfRange(w, 2, w.length));
				break;
			case "look":
				player(w[1]).target = block(w, w.length > 6 ? w[6] : "world", w[5]);
				break;
			case "break":
				fire(new BlockBreakEvent(block(w, "world", null), player(w[1])));
				break;
			case "click":
				fire(new PlayerInteractEvent(player(w[1]), Action.valueOf(w.length > 5 ? w[5] : "RIGHT_CLICK_BLOCK"), block(w, "world", null)));
				break;
			case "damage":
				fire(new EntityDamageByEntityEvent(entity(w[2]), entity(w[1])));
				break;
			case "unhang":
				fire(new HangingBreakByEntityEvent(entity(w[1]), entity(w[2])));
				break;
			case "manipulate":
				fire(new PlayerArmorStandManipulateEvent(player(w[1])));
				break;
			case "use":
				fire(new PlayerInteractEntityEvent(player(w[1]), entity(w[2])));
				break;
			case "destroy":
				fire(new VehicleDestroyEvent(entity(w[1]), entity(w[2])));
				break;
			case "enter":
				fire(new VehicleEnterEvent(entity(w[1]), entity(w[2])));
				break;
			case "exit":
				fire(new VehicleExitEvent(entity(w[1]), entity(w[2])));
				break;
			default:
				command(console, w);
			}
		} catch (RuntimeException e) {
			e.printStackTrace(out);
		}
	}

	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * Hands each event of a method's parameter type to that @EventHandler method, private ones too.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only methods declared by the listener's own class are seen, and the first parameter's
		// type is taken without checks. Bukkit also picks up inherited public handlers, requires a
		// single Event parameter and orders calls by EventPriority; here they run in the order
		// getDeclaredMethods gives.
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (!method.isAnnotationPresent(EventHandler.class))
				continue;
			method.setAccessible(true);
			handlers.computeIfAbsent(method.getParameterTypes()[0], type -> new ArrayList<Consumer<Event>>()).add(event -> {
				try {
					method.invoke(listener, event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace(out);
				}
			});
		}
	}

	public void callEvent(Event event) {
		for (Consumer<Event> handler : handlers.getOrDefault(event.getClass(), List.of()))
			handler.accept(event);
	}

	private void fire(CancellableEvent event) {
		callEvent(event);
		out.println(event.getClass().getSimpleName() + (event.isCancelled() ? " cancelled" : " allowed"));
	}

	private void command(CommandSender sender, String[] words) {
		PluginCommand command = commands.get(words[0]);
		if (command == null)
			sender.sendMessage("Unknown command: " + words[0]);
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private StandinPlayer player(String name) {
		return players.computeIfAbsent(name, StandinPlayer::new);
	}

	// A word that names an entity type of org.bukkit.entity is a new entity of it, any other a player.
	private Entity entity(String word) {
		try {
			Class<?> type = Class.forName("org.bukkit.entity." + word);
			if (type != Player.class && type != Entity.class)
				return (Entity) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null);
		} catch (ClassNotFoundException e) {
			// not an entity type
		}
		return player(word);
	}

	// The block at the coordinates w[2] to w[4]; a type puts one there, and where none was put it is stone.
	private Block block(String[] w, String world, String type) {
		String key = w[2] + " " + w[3] + " " + w[4] + " " + world;
		Location location = new Location(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
		if (type != null)
			blocks.put(key, new StandinBlock(location, () -> world, Material.valueOf(type)));
		return blocks.getOrDefault(key, new StandinBlock(location, () -> world, Material.STONE));
	}

	private record StandinBlock(Location getLocation, World getWorld, Material getType) implements Block {
	}

	private class StandinPlayer implements Player {
		private final String name;
		private final Set<String> permissions = new HashSet<String>();
		private boolean op;
		private Block target;

		StandinPlayer(String name) {
			this.name = name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		/**
		 * Only nodes added by a perm line count, and op grants none, unlike Bukkit, where an op
		 * holds every permission whose default is op.
		 */
		public boolean hasPermission(String node) {
			return permissions.contains(node);
		}

		public String getName() {
			return name;
		}

		public boolean isOp() {
			return op;
		}

		// The stand-in has no world to trace: the block is the one the last look line gave.
		public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
			// transparent and maxDistance are ignored, and before any look line this gives null,
			// whereas Bukkit always returns a block, air when nothing is hit within maxDistance.
			return target;
		}
	}
}
