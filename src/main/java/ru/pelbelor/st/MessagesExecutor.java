/*
 * Reads the plugin's reply texts once, in the constructor, from the Messages section of the given
 * configuration, and keeps them in final fields that the command and event handlers read directly.
 * Because the fields are final and filled only here, later changes to the configuration do not
 * reach them unless a new instance is built. Several texts carry %NAME% placeholders, such as
 * %MATERIAL%, %X% or %NEXTPAGE%, which the callers fill with String.replace.
 */
package ru.pelbelor.st;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * <p>
 * Маленький класс для инициализации сообщений с конфига.
 * </p>
 */
public class MessagesExecutor {
	private FileConfiguration config;
	
	/**
	 * Package-private, so other classes in the package read them without getters. getString gives
	 * the configuration's default for a missing path, or null when there is no default.
	 */
	final String
		DestroyArmorStands,
		DestroyPaintings,
		DestroyItemFrames,
		DestroyMinecarts,
		DestroyBoats,
		EnterInMinecarts,
		EnterInBoats,
		ExitFromMinecarts,
		ExitFromBoats,
		InteractArmorStands,
		InteractItemFrames,
		NotUsageBlacklist,
		NoPermission,
		InvalidCmd,
		OnlyForPlayers,
		HelplistHeader,
		HelplistFooter,
		GeneratedNewBlacklist,
		AddedNewBlock,
		RemovedBlock,
		BlockInBlacklist,
		BlockNotInBlacklist,
		ListIsEmpty,
		BlacklistHeader,
		BlacklistBody,
		BlacklistFooter,
		BlacklistPagesHelp,
		PageIsEmpty,
		CoordinatesNotFound,
		ErrorWhileAdd,
		ErrorWhileRemove,
		Reload;
	/**
	 * One chat line per element, sent between HelplistHeader and HelplistFooter; a missing path
	 * gives an empty list, so only the header and footer are shown.
	 */
	final List<String>
		HelplistBody;

	public MessagesExecutor(FileConfiguration config) {
		this.config = config;
		
		DestroyArmorStands = config.getString("Messages.DestroyArmorStands");
		DestroyPaintings = config.getString("Messages.DestroyPaintings");
		DestroyItemFrames = config.getString("Messages.DestroyItemFrames");
		DestroyMinecarts = config.getString("Messages.DestroyMinecarts");
		DestroyBoats = config.getString("Messages.DestroyBoats");
		EnterInMinecarts = config.getString("Messages.EnterInMinecarts");
		EnterInBoats = config.getString("Messages.EnterInBoats");
		ExitFromMinecarts = config.getString("Messages.ExitFromMinecarts");
		ExitFromBoats = config.getString("Messages.ExitFromBoats");
		InteractArmorStands = config.getString("Messages.InteractArmorStands");
		InteractItemFrames = config.getString("Messages.InteractItemFrames");
		NotUsageBlacklist = config.getString("Messages.NotUsageBlacklist");
		NoPermission = config.getString("Messages.NoPermission");
		InvalidCmd = config.getString("Messages.InvalidCmd");
		OnlyForPlayers = config.getString("Messages.OnlyForPlayers");
		// The Helplist and Blacklist texts sit one level deeper, under Header, Body and Footer
		// keys.
		HelplistHeader = config.getString("Messages.Helplist.Header");
		HelplistFooter = config.getString("Messages.Helplist.Footer");
		GeneratedNewBlacklist = config.getString("Messages.GeneratedNewBlacklist");
		AddedNewBlock = config.getString("Messages.AddedNewBlock");
		RemovedBlock = config.getString("Messages.RemovedBlock");
		BlockInBlacklist = config.getString("Messages.BlockInBlacklist");
		BlockNotInBlacklist = config.getString("Messages.BlockNotInBlacklist");
		ListIsEmpty = config.getString("Messages.ListIsEmpty");
		BlacklistHeader = config.getString("Messages.Blacklist.Header");
		BlacklistBody = config.getString("Messages.Blacklist.Body");
		BlacklistFooter = config.getString("Messages.Blacklist.Footer");
		BlacklistPagesHelp = config.getString("Messages.BlacklistPagesHelp");
		PageIsEmpty = config.getString("Messages.PageIsEmpty");
		CoordinatesNotFound = config.getString("Messages.CoordinatesNotFound");
		ErrorWhileAdd = config.getString("Messages.ErrorWhileAdd");
		ErrorWhileRemove = config.getString("Messages.ErrorWhileRemove");
		Reload = config.getString("Messages.Reload");
		
		HelplistBody = config.getStringList("Messages.Helplist.Body");
	}
}
