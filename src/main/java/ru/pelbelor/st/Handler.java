package ru.pelbelor.st;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Player;
import org.bukkit.entity.ShulkerBullet;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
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

/**
 * Listens for protection events. A player bypasses them with the permission safetravels.useallow
 * or by being op, but the two blacklist handlers check only the permission. Each protection
 * depends on its own General.* switch, except armor stand manipulation.
 */
public class Handler implements Listener {
	
	private MessagesExecutor me;
	private FileConfiguration config;
	private File blacklistFile;
	private FileConfiguration blacklistFC;

	public Handler(MessagesExecutor me, FileConfiguration config, File blacklistFile, FileConfiguration blacklistFC) {
		this.config = config;
		this.me = me;
		this.blacklistFile = blacklistFile;
		this.blacklistFC = blacklistFC;
	}
	
	/**
	 * <p>
	 * Блокировка урона ArmorStand и ItemFrames.
	 * </p>
	 */
	@EventHandler
	private void damageFramesAndArmorStands(EntityDamageByEntityEvent e) {
		// если урон нанесен ArmorStand и защита установлена выключена,
		// или урон нанесен ItemFrame и защита установлена выключена,
		// то использовать стандартную механику
		if (e.getEntity() instanceof ArmorStand && !config.getBoolean("General.ArmorStands.PreventDestroy"))
			return;
		else if (e.getEntity() instanceof ItemFrame && !config.getBoolean("General.ItemFrames.PreventDestroy"))
			return;
		// урон другим сущностям тоже не отменять
		else if (!(e.getEntity() instanceof ArmorStand) && !(e.getEntity() instanceof ItemFrame))
			return;
		
		// если урон нанесен: стрелой, снежком, яйцом, эндер-кристалом, взрывом, файерболом, снаряд шалкерской летучки, вагонеткой
		// то отменить урон
		if (e.getDamager() instanceof Arrow ||
			e.getDamager() instanceof ShulkerBullet ||
			e.getDamager() instanceof Fireball ||
			e.getDamager() instanceof TNTPrimed ||
			e.getDamager() instanceof Snowball ||
			e.getDamager() instanceof Egg ||
			e.getDamager() instanceof EnderCrystal ||
			e.getDamager() instanceof Minecart)
			
			e.setCancelled(true);
	}
	
	/**
	 * <p>
	 * Блокировка разрушения ItemFrames и Paintings.
	 * </p>
	 */
	@EventHandler
	private void breakFramesAndPaintings(HangingBreakByEntityEvent e) {
		// если разрушающая сущность игрок, продолжить проверки
		if (e.getRemover() instanceof Player) {
			
			// Only player removers are checked here; removal by other entities is not blocked.
			Player p = (Player) e.getRemover();
			
			// если сущность для разрушения Paintings и защита установлена,
			// то проверить игрока на доступ
			if (e.getEntity() instanceof Painting && config.getBoolean("General.Paintings.PreventDestroy")) {
				// The painting and item frame branches are exclusive, and each needs its own
				// PreventDestroy switch.
				if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
					e.setCancelled(true);
					p.sendMessage(me.DestroyPaintings);
				}
			} else
			// иначе, если сущность для разрушения ItemFrames и защита установлена,
			// то проверить игрока на доступ
			if (e.getEntity() instanceof ItemFrame && config.getBoolean("General.ItemFrames.PreventDestroy")) {
				if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
					e.setCancelled(true);
					p.sendMessage(me.DestroyItemFrames);
				}
			}
		}
	}
	
	/**
	 * <p>
	 * Блокировка взаимодейтсвия с ArmorStands.
	 * </p>
	 */
	@EventHandler
	private void armorStandInteract(PlayerArmorStandManipulateEvent e) {
		// There is no config switch here: manipulation is blocked for every player without the
		// bypass.
		Player p = e.getPlayer();
		
		if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
			e.setCancelled(true);
			p.sendMessage(me.InteractArmorStands);
		}
	}
	
	/**
	 * <p>
	 * Блокирока взаимодействия с ItemFrames.
	 * </p>
	 */
	@EventHandler
	private void itemFrameInteract(PlayerInteractEntityEvent e) {
		// Item frame interaction is guarded by PreventItemSet, which is separate from the
		// PreventDestroy switch used for breaking.
		Player p = e.getPlayer();
		
		// если сущность взаимодействия ItemFrame и защита установлена,
		// то проверить игрока на доступ
		if (e.getRightClicked() instanceof ItemFrame && config.getBoolean("General.ItemFrames.PreventItemSet")) {
			if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
				e.setCancelled(true);
				p.sendMessage(me.InteractItemFrames);
			}
		}
	}
	
	/**
	 * <p>
	 * Блокировка разрушения ArmorStands.
	 * </p>
	 */
	@EventHandler
	private void breakArmorStand(EntityDamageByEntityEvent e) {
		// если разрушающая сущность игрок, продолжить проверки
		if (e.getDamager() instanceof Player) {
			
			// This handler and damageFramesAndArmorStands both receive every
			// EntityDamageByEntityEvent, and either one cancelling is enough.
			Player p = (Player) e.getDamager();
			
			// если сущность для разрушения ArmorStands и защита установлена,
			// то проверить игрока на доступ
			if (e.getEntity() instanceof ArmorStand && config.getBoolean("General.ArmorStands.PreventDestroy")) {
				if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
					e.setCancelled(true);
					p.sendMessage(me.DestroyArmorStands);
				}
			}
		}
	}
	
	/**
	 * <p>
	 * Блокировка разрушения Vehicles.
	 * </p>
	 */
	@EventHandler
	private void breakVehicle(VehicleDestroyEvent e) {
		// активация переменной 
		Player p = null;
		
		// если аттакующая сущность игрок, присвоить в p этого игрока
		if (e.getAttacker() instanceof Player)
			p = (Player) e.getAttacker();
		
		// если разрушает не игрок, использовать стандартную механику
		if (p == null)
			return;
		
		// если сущность для разрушения Minecarts и защита установлена,
		// то проверить игрока на доступ
		if (e.getVehicle() instanceof Minecart && config.getBoolean("General.Minecarts.PreventDestroy")) {
			// Only destruction by a player gets here; a null or non-player attacker has already
			// returned.
			if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
				e.setCancelled(true);
				p.sendMessage(me.DestroyMinecarts);
			}
		} else
		// иначе, если сущность для разрушения Boats и защита установлена,
		// то проверить игрока на доступ
		if (e.getVehicle() instanceof Boat && config.getBoolean("General.Boats.PreventDestroy")) {
			if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
				e.setCancelled(true);
				p.sendMessage(me.DestroyBoats);
			}
		}
		
	}

	/**
	 * <p>
	 * Блокировка посадки в Minecarts и Boats.
	 * </p>
	 */
	@EventHandler
	private void enterVehicle(VehicleEnterEvent e) {
		// активация переменной 
		Player p = null;
		
		// если сущность попытавшаяся запрыгнуть - игрок, присвоить в p этого игрока
		if (e.getEntered() instanceof Player) {
			// Only players are checked, so other entities still enter.
			p = (Player) e.getEntered();
			
			// если сущность для взаимодействия Minecarts и защита установлена,
			// то проверить игрока на доступ
			if (e.getVehicle() instanceof Minecart && config.getBoolean("General.Minecarts.PreventEnter")) {
				if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
					e.setCancelled(true);
					p.sendMessage(me.EnterInMinecarts);
				}
			} else
			// иначе, если сущность для взаимодействия Boats и защита установлена,
			// то проверить игрока на доступ
			if (e.getVehicle() instanceof Boat && config.getBoolean("General.Boats.PreventEnter")) {
				if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
					e.setCancelled(true);
					p.sendMessage(me.EnterInBoats);
				}
			}
		}
	}

	/**
	 * <p>
	 * Блокировка выхода с Minecarts и Boats.
	 * </p>
	 */
	@EventHandler
	private void exitVehicle(VehicleExitEvent e) {
		// активация переменной 
		Player p = null;
		
		// если сущность попытавшаяся гулять - игрок, присвоить в p этого игрока
		if (e.getExited() instanceof Player) {
			// Only players are checked, so other entities still leave.
			p = (Player) e.getExited();
			
			// если сущность для взаимодействия Minecarts и защита установлена,
			// то проверить игрока на доступ
			if (e.getVehicle() instanceof Minecart && config.getBoolean("General.Minecarts.PreventExit")) {
				if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
					e.setCancelled(true);
					p.sendMessage(me.ExitFromMinecarts);
				}
			} else
			// иначе, если сущность для взаимодействия Boats и защита установлена,
			// то проверить игрока на доступ
			if (e.getVehicle() instanceof Boat && config.getBoolean("General.Boats.PreventExit")) {
				if (!p.hasPermission("safetravels.useallow") && !p.isOp()) {
					e.setCancelled(true);
					p.sendMessage(me.ExitFromBoats);
				}
			}
		}
	}
	
	/**
	 * <p>
	 * Блокировка разрушения блоков из blacklist.
	 * </p>
	 */
	@EventHandler
	private void blockBreak(BlockBreakEvent e) {
		// Only the permission is checked here, not op.
		Player p = e.getPlayer();
		
		if (p.hasPermission("safetravels.useallow"))
			return;
		
		// If the file is not on disk, the blacklist is ignored, even with entries loaded in
		// memory.
		if (!blacklistFile.exists())
			return;
		
		ConfigurationSection blacklist = blacklistFC.getConfigurationSection("Blocks");
		
		String
			bx = String.valueOf(e.getBlock().getLocation().getBlockX()),
			by = String.valueOf(e.getBlock().getLocation().getBlockY()),
			bz = String.valueOf(e.getBlock().getLocation().getBlockZ());
		// This is the same "x,y,z" key that add writes, with no world, so it matches those
		// coordinates in any world.
		String targetSection = bx+","+by+","+bz;
		List<String> sections = new ArrayList<String>();
		
		for (String s : blacklist.getKeys(false))
			sections.add(s);
		
		if (sections.contains(targetSection)) {
			e.setCancelled(true);
			// Blocked players get the general NoPermission text.
			p.sendMessage(me.NoPermission);
		}
	}
	
	/**
	 * <p>
	 * Блокировка активации блоков из blacklist.
	 * </p>
	 */
	@EventHandler
	private void blockInteract(PlayerInteractEvent e) {
		// если игрок не нажал ПКМ по блоку, вернуться
		if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;
		
		// Left clicks and clicks into air have already returned; breaking is covered by
		// blockBreak.
		Player p = e.getPlayer();
		
		if (p.hasPermission("safetravels.useallow"))
			return;
		
		if (!blacklistFile.exists())
			return;
		
		ConfigurationSection blacklist = blacklistFC.getConfigurationSection("Blocks");
		
		String
			bx = String.valueOf(e.getClickedBlock().getLocation().getBlockX()),
			by = String.valueOf(e.getClickedBlock().getLocation().getBlockY()),
			bz = String.valueOf(e.getClickedBlock().getLocation().getBlockZ());
		String targetSection = bx+","+by+","+bz;
		List<String> sections = new ArrayList<String>();
		
		for (String s : blacklist.getKeys(false))
			sections.add(s);
		
		if (sections.contains(targetSection)) {
			e.setCancelled(true);
			p.sendMessage(me.NoPermission);
		}
		
	}
}
