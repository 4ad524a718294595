/*
 * Handles the plugin's command by its first argument, sending it to help, add, list, remove or
 * reload, and keeps a block blacklist in blacklist.yml under the "Blocks" section. Each entry is
 * keyed by the block's "x,y,z" and holds "MATERIAL, world, player": add writes that shape, and
 * list and remove split it back on ", ". The add, list and remove subcommands first check the
 * General.UseBlocksBlacklist switch, then permission, then create the file from the in-memory
 * blacklist if it is missing. Every reply text comes from MessagesExecutor fields, with %NAME%
 * placeholders filled by String.replace.
 */
package ru.pelbelor.st;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class CommandsExecutor implements CommandExecutor {

	private MessagesExecutor me;
	private FileConfiguration config;
	private File configFile, blacklistFile;
	/**
	 * Held in memory and written to blacklistFile with save; the subcommands read entries from
	 * this object, not from the file.
	 */
	private FileConfiguration blacklistFC;
	
	private Plugin plugin;
	
	public CommandsExecutor(MessagesExecutor me, FileConfiguration config, File configFile, FileConfiguration blacklistFC,
			File blacklistFile, Plugin plugin) {
		this.me = me;
		this.config = config;
		this.blacklistFile = blacklistFile;
		this.blacklistFC = blacklistFC;
		this.plugin = plugin;
		this.configFile = configFile;
	}

	/**
	 * Always returns true, so Bukkit never prints the command's usage text; an empty or unknown
	 * first argument gets InvalidCmd. Matching is case-sensitive, so "Help" counts as unknown.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (args.length == 0) {
			sender.sendMessage(me.InvalidCmd);
			return true;
		}
		
		if (args[0].equals("help")) {
			help(sender);
			return true;
		}
		
		if (args[0].equals("add")) {
			add(sender);
			return true;
		}
		
		if (args[0].equals("list")) {
			list(sender, args);
			return true;
		}
		
		if (args[0].equals("remove")) {
			remove(sender, args);
			return true;
		}
		
		if (args[0].equals("reload")) {
			reload(sender);
			return true;
		}
		
		sender.sendMessage(me.InvalidCmd);
		return true;
	}
	
	private void help(CommandSender sender) {
		// if sender haven't permission and not console then
		// else accept the command
		if (!sender.hasPermission("safetravels.gethelp") && !(sender instanceof ConsoleCommandSender)) {
			sender.sendMessage(me.NoPermission);
			return;
		} else {
			sender.sendMessage(me.HelplistHeader);
			for (String s : me.HelplistBody) {
				sender.sendMessage(s);
			}
			sender.sendMessage(me.HelplistFooter);
		}
	}
	
	/**
	 * The permission check comes before the player check, so a console gets NoPermission or
	 * OnlyForPlayers depending on its permissions, and it has no bypass here as it does in the
	 * other subcommands.
	 */
	private void add(CommandSender sender) {
		// if block blacklist not using
		if (!config.getBoolean("General.UseBlocksBlacklist")) {
			sender.sendMessage(me.NotUsageBlacklist);
			return;
		} else
		// if not having permission then
		if (!sender.hasPermission("safetravels.manage.add")) {
			sender.sendMessage(me.NoPermission);
			return;
		} else
		// if sender not player then
		if (!(sender instanceof Player)) {
			sender.sendMessage(me.OnlyForPlayers);
			return;
		} else {
			// checking the blacklist file for exists,
			// else create its
			if (!blacklistFile.exists()) {
				
				try {
					// Saving the current in-memory blacklist is what creates the missing file.
					blacklistFC.save(blacklistFile);
					sender.sendMessage(me.GeneratedNewBlacklist);
					plugin.getLogger().info(sender.getName() + ": Generated new file blacklist.yml!");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			Player p = (Player) sender;
			// Takes the block the player is looking at, searching up to 64 blocks away.
			@SuppressWarnings("deprecation")
			Block b = p.getTargetBlock(null, 64);
			
			String
				bx = String.valueOf(b.getLocation().getBlockX()),
				by = String.valueOf(b.getLocation().getBlockY()),
				bz = String.valueOf(b.getLocation().getBlockZ()),
				bw = b.getWorld().getName(),
				bm = String.valueOf(b.getType());
			
			ConfigurationSection blacklist = blacklistFC.getConfigurationSection("Blocks");
			
			// With no "Blocks" section, the section is created and saved, then the method returns
			// without adding the block or replying, so the player has to run add again.
			if (blacklist == null) {
				blacklistFC.createSection("Blocks");
				try {
					blacklistFC.save(blacklistFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;
			} else {
				// Duplicates are detected by position only, so a different material at the same
				// x,y,z is still reported as already listed.
				if (blacklist.contains(bx+","+by+","+bz)) {
					p.sendMessage(me.BlockInBlacklist);
					return;
				} else {
					// Example: stone at 10, 64, -3 in world "world" is stored as key "10,64,-3"
					// with value "STONE, world, " followed by the player's name.
					blacklist.set(bx+","+by+","+bz, bm+", "+bw+", "+p.getName());
				}
			}
			
			// The confirmation is sent only after the save succeeds; if it fails, the entry stays
			// in memory although the file was not updated.
			try {
				blacklistFC.save(blacklistFile);
				p.sendMessage(me.AddedNewBlock.replace("%MATERIAL%", bm).replace("%X%", bx).replace("%Y%", by).replace("%Z%", bz).replace("%WORLD%", bw));
			} catch (IOException e) {
				p.sendMessage(me.ErrorWhileAdd);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows entries ten per page, in the order getKeys returns them; args[1] picks the page, and
	 * page 1 is used when it is absent.
	 */
	private void list(CommandSender sender, String[] args) {
		// if block blacklist not using
		if (!config.getBoolean("General.UseBlocksBlacklist")) {
			sender.sendMessage(me.NotUsageBlacklist);
			return;
		} else
		// if sender haven't permission and not console then
		if (!sender.hasPermission("safetravels.manage.list") && !(sender instanceof ConsoleCommandSender)) {
			sender.sendMessage(me.NoPermission);
		} else {
			// checking the blacklist file for exists,
			// else create its
			if (!blacklistFile.exists()) {
				
				try {
					blacklistFC.save(blacklistFile);
					sender.sendMessage(me.GeneratedNewBlacklist);
					plugin.getLogger().info(sender.getName() + ": Generated new file blacklist.yml!");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			ConfigurationSection blacklist = blacklistFC.getConfigurationSection("Blocks");
			List<String> sections = new ArrayList<String>();
			
			for (String s : blacklist.getKeys(false))
				sections.add(s);
			
			if (sections.size() == 0) {
				sender.sendMessage(me.ListIsEmpty);
				return;
			} else {
				int
					curPage = 1,
					totalPages = 1,
					lastPageAmount = 0;
				
				// The page count is size/10 rounded up: 25 entries give 2 full pages and 5 left
				// over, so totalPages becomes 3; 20 entries give 2; 10 or fewer stay at 1.
				if (sections.size() > 10) {
					totalPages = sections.size()/10;
					lastPageAmount = sections.size()%10;
				}
				
				if (lastPageAmount > 0)
					totalPages += 1;
				
				// A page that is not a number counts as page 0, which is empty like one past the end.
				if (args.length > 1) {
					try {
						curPage = Integer.parseInt(args[1]);
					} catch (NumberFormatException e) {
						curPage = 0;
					}
				}
				
				// Page 0, negative pages and pages past the end all get PageIsEmpty showing the
				// requested number.
				if (curPage < 1 || curPage > totalPages) {
					sender.sendMessage(me.PageIsEmpty.replace("%NEXTPAGE%", String.valueOf(curPage)));
					return;
				} else {
				
					sender.sendMessage(me.BlacklistHeader.replace("%CURRENTPAGE%", String.valueOf(curPage)).replace("%TOTALPAGES%", String.valueOf(totalPages)));
					
					for (int i = 0; i < 10; i++) {
						// Example: page 2 of 25 entries reads indices 10 to 19.
						int entryIndex = (curPage-1)*10+i;
						
						// the last, incomplete page starts after all full pages
						if (curPage == totalPages && totalPages > 1 && lastPageAmount > 0)
							entryIndex = sections.size()-lastPageAmount+i;
						
						// Guards the tail of the last page: on page 3 of 25 entries, i = 5 gives
						// index 25, which is skipped.
						if (sections.size() > entryIndex) {
							String[]
									coords = sections.get(entryIndex).split(","),
									values = blacklist.getString(sections.get(entryIndex)).split(", ");
							sender.sendMessage(me.BlacklistBody.replace("%MATERIAL%", values[0]).replace("%X%", coords[0]).replace("%Y%", coords[1]).replace("%Z%", coords[2]).replace("%WORLD%", values[1]).replace("%ADDEDBY%", values[2]));
						}
					}
					
					// The next-page hint appears only when another page follows, for example on
					// pages 1 and 2 of 3 but not on page 3.
					if (!(totalPages <= 1) && !(curPage+1 > totalPages)) {
						sender.sendMessage(me.BlacklistPagesHelp.replace("%NEXTPAGE%", String.valueOf(curPage+1)));
					}
					
					sender.sendMessage(me.BlacklistFooter);
				}
			}
		}
	}
	
	/**
	 * Expects "remove x y z"; the three arguments are joined as typed and matched exactly against
	 * stored keys, so "05" does not match an entry stored as "5".
	 */
	private void remove(CommandSender sender, String[] args) {
		// if block blacklist not using
		if (!config.getBoolean("General.UseBlocksBlacklist")) {
			sender.sendMessage(me.NotUsageBlacklist);
			return;
		} else
		// if sender haven't permission and not console then
		if (!sender.hasPermission("safetravels.manage.remove") && !(sender instanceof ConsoleCommandSender)) {
			sender.sendMessage(me.NoPermission);
		} else {
			// checking the blacklist file for exists,
			// else create its
			if (!blacklistFile.exists()) {
				
				try {
					blacklistFC.save(blacklistFile);
					sender.sendMessage(me.GeneratedNewBlacklist);
					plugin.getLogger().info(sender.getName() + ": Generated new file blacklist.yml!");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// args[0] is "remove", so three coordinates need at least four arguments.
			if (args.length < 4) {
				sender.sendMessage(me.CoordinatesNotFound);
				return;
			}
			
			String
				bx = args[1],
				by = args[2],
				bz = args[3];
			String targetSection = bx+","+by+","+bz;
			
			ConfigurationSection blacklist = blacklistFC.getConfigurationSection("Blocks");
			List<String> sections = new ArrayList<String>();
			
			for (String s : blacklist.getKeys(false))
				sections.add(s);
			
			if (sections.contains(targetSection)) {
				
				// The stored value is read before the entry is cleared, so the reply can still
				// name its material, world and adder.
				String[] values = blacklist.getString(targetSection).split(", "); 
				// Setting a path to null removes it from the section.
				blacklist.set(targetSection, null);
				try {
					blacklistFC.save(blacklistFile);
					sender.sendMessage(me.RemovedBlock.replace("%MATERIAL%", values[0]).replace("%X%", bx).replace("%Y%", by).replace("%Z%", bz).replace("%WORLD%", values[1]).replace("%ADDEDBY%", values[2]));
				} catch (IOException e) {
					sender.sendMessage(me.ErrorWhileRemove);
					e.printStackTrace();
				}
				
				return;
			} else {
				sender.sendMessage(me.BlockNotInBlacklist);
				return;
			}
		}
	}
	
	/**
	 * Creates a missing config.yml, blacklist.yml and "Blocks" section, then reads config.yml
	 * again. blacklistFC is not re-read from disk here.
	 */
	private void reload(CommandSender sender) {
		// if sender haven't permission and not console then
		if (!sender.hasPermission("safetravels.admin.reload") && !(sender instanceof ConsoleCommandSender)) {
			sender.sendMessage(me.NoPermission);
			return;
		} else {
			// checking the config file for exists,
			// else create its
			if (!this.configFile.exists()) {
				// saveDefaultConfig writes the config.yml bundled in the plugin jar, since the
				// file is absent.
				this.config.options().copyDefaults(true);
				this.plugin.saveDefaultConfig();
				this.plugin.getLogger().info("Reloading: Created new file config.yml!");
			}
			
			// checking the blacklist file for exists,
			// else create its
			if (!this.blacklistFile.exists()) {
				
				try {
					// Creates an empty file; the in-memory blacklist is not written to it here.
					blacklistFile.createNewFile();
					this.plugin.getLogger().info("Reloading: Created new file blacklist.yml!");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// checking the blacklist for exists,
			// else create its
			if (blacklistFC.getConfigurationSection("Blocks") == null) {
				// The new section exists only in memory until an add or remove saves the
				// blacklist.
				blacklistFC.createSection("Blocks");
				this.plugin.getLogger().info("Reloading: Created new blacklist!");
			}
			
			// config.yml is read into the config object that the handler shares, so the switches
			// change now; the message texts stay as they were read at enable.
			try {
				// A failed load only prints the stack trace, and the Reload message is still sent.
				this.config.load(this.configFile);
			} catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
			}
			
			sender.sendMessage(me.Reload);
			return;
		}
	}
}
