/*
 * Runs a one-against-one tournament from server events, using the lists and maps held by the main
 * plugin instance. Signs whose first line is "[Tournament]" and whose second line is Join, Leave
 * or List get a configured title, then act as buttons that add a player, remove one, or show who
 * is entered. When a fighter dies, the opponent gets their state back and moves to the qualified
 * list. The first two participants are then sent to the two arena points with a kit. When fewer
 * than two are left after qualified players return, the first one left is announced winner and the
 * tournament state is reset. A kick or quit during a fight kills the player so that the death
 * handler settles the fight, and respawn sends the loser back to where they stood with their
 * inventory.
 */
package fr.drabedor.tournament;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.potion.PotionEffect;

public class TListener implements Listener {
	
	/**
	 * Read when the listener is built, which onEnable does only after setting the static instance,
	 * so this holds the live plugin.
	 */
	TMain plugin = TMain.instance;
	
	@EventHandler
	public void onKick(PlayerKickEvent e) {
		Player p = e.getPlayer();
		// A fighter who leaves is killed instead of being removed here, so onDeath gives the win
		// to the opponent, starts the next pair and cleans the lists; returning early leaves that
		// work to onDeath.
		if(plugin.inFight.containsKey(p)) {
			p.setHealth(0);
			return;
		}
		// Outside a fight the player is dropped from both lists, so they no longer fill a place or
		// get paired.
		if(plugin.qualified_participants.contains(p))
			plugin.qualified_participants.remove(p);
		if(plugin.participants.contains(p))
			plugin.participants.remove(p);
	
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Same handling as a kick: killing the fighter lets the death handler settle the fight.
		if(plugin.inFight.containsKey(p)) {
			p.setHealth(0);
			return;
		}
		if(plugin.qualified_participants.contains(p))
			plugin.qualified_participants.remove(p);
		if(plugin.participants.contains(p))
			plugin.participants.remove(p);
	
	}
	
	@EventHandler
	public void signEdit(SignChangeEvent e) {

		String[] lines = e.getLines();
		Player p = e.getPlayer();
		if ((lines.length > 1)) {
			// Only an exact "[Tournament]" header with Join, Leave or List below it is handled;
			// any other sign is left alone.
			if(lines[0].equals("[Tournament]")) {
				if ((lines[1].equals("Join")) || (lines[1].equals("Leave"))
						|| (lines[1].equals("List"))) {
					if (!p.hasPermission("tournament.createsign")) {
						p.sendMessage(plugin.getConfig()
								.getString("messages.cantcreatesign")
								.replaceAll("(&([a-f0-9]))", "§$2"));
						// Without the permission the sign is broken and dropped as an item, so no
						// working button is left behind.
						e.getBlock().breakNaturally();
						return;
					}
					e.setLine(0, plugin.getConfig()
							.getString("messages.sign")
							.replaceAll("(&([a-f0-9]))", "§$2"));
				}
			}
		}
	}
	@EventHandler
	public void signClick(PlayerInteractEvent e) {

		Player player = e.getPlayer();

		if ((e.getAction() == Action.RIGHT_CLICK_BLOCK)
				&& (e.getClickedBlock() != null)) {

			// Only wall signs and standing signs can act as buttons.
			if ((e.getClickedBlock().getType() == Material.WALL_SIGN) || (e.getClickedBlock().getType() == Material.SIGN_POST))

			{
				Sign s = (Sign) e.getClickedBlock().getState();
				String[] lines = s.getLines();

				if ((lines.length > 1)
						&& (lines[0].equals(plugin.getConfig()
								.getString("messages.sign")
								.replaceAll("(&([a-f0-9]))", "§$2")))) {

					// Cancelling stops the normal use of the held item on the sign, and
					// updateInventory resends the player's inventory to the client after that
					// cancelled action.
					e.setCancelled(true);
					player.updateInventory();

					FileConfiguration con = plugin.getConfig();
					if (lines[1].equals("List")) {
						if (player.hasPermission("tournament.list")) {
							// List, Leave and Join all refuse to act unless registration is open
							// or the tournament has started.
							if (!plugin.open && !plugin.start) {
								player.sendMessage(con
										.getString("messages.notopen")
										.replaceAll("(&([a-f0-9]))", "§$2"));
								return;
							}
							player.sendMessage("-----------------------------------------------------");
							// Players still to play this round are shown plain, and players who
							// won their fight are shown in green.
							for (Player i : plugin.participants)
							    player.sendMessage(i.getName());
							for (Player i : plugin.qualified_participants)
							    player.sendMessage(ChatColor.GREEN+""+i.getName());
							
							// The placeholders get the two list sizes, e.g. 3 waiting and 2
							// qualified give "3" and "2".
							player.sendMessage(con.getString(
									"messages.listnumber")
									.replace("<numberparticipants>",
											String.valueOf(plugin.participants
													.size()))
									.replace(
											"<numberqualifiedparticipants>",
											String.valueOf(plugin.qualified_participants
													.size())).replaceAll("(&([a-f0-9]))", "§$2"));
							player.sendMessage("-----------------------------------------------------");
						} else
							player.sendMessage(con.getString(
									"messages.cantseelist").replaceAll("(&([a-f0-9]))", "§$2"));
					}
					if (lines[1].equals("Leave")) {
						if (player.hasPermission("tournament.leave")) {
							if (!plugin.open && !plugin.start) {
								player.sendMessage(con
										.getString("messages.notopen")
										.replaceAll("(&([a-f0-9]))", "§$2"));
								return;
							}
							// A qualified player is taken off the qualified list only, and the
							// method returns before the participants list is checked.
							if (plugin.qualified_participants.contains(player)) {
								plugin.qualified_participants.remove(player);
								
								player.sendMessage(con.getString(
										"messages.remove").replaceAll("(&([a-f0-9]))", "§$2"));
								return;
							}
							if (!plugin.participants.contains(player)) {
								player.sendMessage(con.getString(
										"messages.notregistered").replaceAll("(&([a-f0-9]))", "§$2"));
								return;
							}

							if (plugin.participants.contains(player)) {
								plugin.participants.remove(player);
								player.sendMessage(con.getString(
										"messages.remove").replaceAll("(&([a-f0-9]))", "§$2"));
							} else if (!plugin.qualified_participants
									.contains(player))
								player.sendMessage(con.getString(
										"messages.notregistered").replaceAll("(&([a-f0-9]))", "§$2"));
							
							} else {
							
							player.sendMessage(con.getString("messages.cantleave").replaceAll("(&([a-f0-9]))", "§$2"));
						}
					}
					if (lines[1].equals("Join")) {
						if (player.hasPermission("tournament.join")) {
							if (!plugin.open && !plugin.start) {
								player.sendMessage(con
										.getString("messages.notopen")
										.replaceAll("(&([a-f0-9]))", "§$2"));
								return;
							}
							// Joining needs a free place, a player not already in participants,
							// and a tournament not yet started; place is compared only with the
							// participants list size.
							if ((plugin.participants.size() < plugin.place)
									&& !plugin.participants.contains(player)
									&& !plugin.start) {
								plugin.participants.add(player);
								
								// <playerleft> counts both lists after the add, e.g. 4
								// participants and 0 qualified with place 8 gives "4" and "8".
								player.sendMessage(con
										.getString("messages.join")
										.replace(
												"<playerleft>",
												String.valueOf(plugin.participants
														.size()
														+ plugin.qualified_participants
																.size()))
										.replace("<playermax>",
												String.valueOf(plugin.place))
										.replace("<kit>", plugin.kit).replaceAll("(&([a-f0-9]))", "§$2"));
							} else if ((plugin.participants.contains(player))
									|| (plugin.qualified_participants
											.contains(player))) {
								// If the join fails, the reason is chosen in this order: already
								// entered in either list, tournament started, then the list is
								// exactly full.
								player.sendMessage(con
										.getString("messages.alreadyjoin").replaceAll("(&([a-f0-9]))", "§$2"));
							} else if (plugin.start) {
								player.sendMessage(con
										.getString("messages.start").replaceAll("(&([a-f0-9]))", "§$2"));
							} else if (plugin.participants.size() == plugin.place) {
								player.sendMessage(con
										.getString("messages.joinfull").replaceAll("(&([a-f0-9]))", "§$2"));
							}
							
						} else {
							
							player.sendMessage(con.getString("messages.cantjoin").replaceAll("(&([a-f0-9]))", "§$2"));
						}
					}
				}
			}
		}
	}

	@EventHandler()
	public void onRespawn(PlayerRespawnEvent e) {
		// Only players with a saved return location are handled; a location is saved when a fight
		// starts, and the loser's entry is left in place by onDeath.
		if (!plugin.locations.containsKey(e.getPlayer().getName())) {
			return;
		}
		// Restoring one tick later (1L) runs it after the respawn has been processed instead of
		// inside the event.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {

				TInventory.restoreInventory(e.getPlayer());

			}
		}, 1L);
		// remove uses up the saved location, so a later respawn goes to the normal spawn.
		Location c = plugin.locations.remove(e.getPlayer().getName());
		e.setRespawnLocation(c);
	}

	@EventHandler()
	public void onDeath(PlayerDeathEvent e) {
		if ((e.getEntity() instanceof Player)) {
			Player entity = e.getEntity();
			// A participant who dies outside a fight is told and eliminated; a fighter gets no
			// personal message because the "beat" broadcast below covers it.
			if (plugin.participants.contains(entity)) {
				if(!plugin.inFight.containsKey(entity))
					entity.sendMessage(plugin.getConfig()
						.getString("messages.removedeath").replaceAll("(&([a-f0-9]))", "§$2"));
				plugin.participants.remove(entity);
			}
			if (plugin.qualified_participants.contains(entity)) {
				entity.sendMessage(plugin.getConfig()
						.getString("messages.removedeath").replaceAll("(&([a-f0-9]))", "§$2"));
				plugin.qualified_participants.remove(entity);
			}
			// The rest runs only for a death inside a fight while the tournament is started.
			if ((plugin.start) && (plugin.inFight.containsKey(entity))) {
				FileConfiguration con = plugin.getConfig();
				final Player adversaire = plugin.inFight.get(entity);

				// The loser's kit items are not dropped in the arena.
				e.getDrops().clear();

				// The pair is stored under both players, so both entries must go.
				plugin.inFight.remove(entity);
				plugin.inFight.remove(adversaire);
				// The winner moves from participants to qualified and waits for the next round.
				plugin.qualified_participants.add(adversaire);
				plugin.participants.remove(adversaire);
				
                
				for(PotionEffect effect : adversaire.getActivePotionEffects())
                    adversaire.removePotionEffect(effect.getType());
				
				
                // The winner gets back the inventory saved when the fight began and goes back to
                // the saved spot; removing the entry keeps onRespawn from acting on the winner
                // later.
                TInventory.restoreInventory(adversaire);
				final Location l = plugin.locations.remove(adversaire.getName());
				adversaire.teleport(l);
				Bukkit.broadcastMessage(con.getString("messages.beat")
						.replace("<loser>", entity.getName())
						.replace("<winner>", adversaire.getName())
						.replace(
								"<playerleft>",
								String.valueOf(plugin.participants.size()
										+ plugin.qualified_participants.size()))
						.replace("<playermax>", String.valueOf(plugin.place))
						.replace("<kit>", plugin.kit).replaceAll("(&([a-f0-9]))", "§$2"));

				// A null death message hides the default death text, since the "beat" broadcast
				// replaces it.
				e.setDeathMessage(null);
				
                // Each command from commandsFight runs as the console, with <winner> and <loser>
                // filled in.
                if (TMain.instance.getConfig().getStringList("commandsFight") != null) {
	                 List<String> commands = TMain.instance.getConfig().getStringList("commandsFight");
	                 if (!commands.isEmpty()) {
	                   for (String s : commands) {
	                     s = s.replace("<winner>", adversaire.getName());
	                     s = s.replace("<loser>", entity.getName());
	                     Bukkit.getServer().dispatchCommand(
	                       Bukkit.getServer().getConsoleSender(), s);
	                   }
	                 }
                }

				// A round ends when 0 or 1 participants are left; qualified players are then added
				// after them in order. With A, B, C, D: A beats B, leaving [C, D]; D beats C, so
				// [A, D] return and fight; A wins, leaving [A] and a winner. With an odd count,
				// the leftover player carries into the next round.
				if ((plugin.participants.size() == 0)
						|| (plugin.participants.size() == 1)) {
					Iterator<Player> iterator = plugin.qualified_participants.iterator();

					while (iterator.hasNext()) {
						Player ls = iterator.next();
						plugin.participants.add(ls);
						iterator.remove();
					}
				}

				// The next pair is always the first two in participants; they stay in that list
				// during the fight and are removed by this handler when one dies.
				if (plugin.participants.size() >= 2) {
					Player p1 = plugin.participants.get(0);
					Player p2 = plugin.participants.get(1);
					// The arena points come from the "location1" and "location2" config entries.
					Location a = plugin.getLocation(1, con);
					Location b = plugin.getLocation(2, con);

					// Where each player stands now is saved before the teleport, so the winner can
					// be sent back and the loser respawns there.
					plugin.locations.put(p1.getName(), p1.getLocation());
					plugin.locations.put(p2.getName(), p2.getLocation());

					p1.closeInventory();
					p2.closeInventory();

					p1.teleport(a);
					p2.teleport(b);

					// Each player is stored as the other's key, so whichever one dies finds their
					// opponent.
					plugin.inFight.put(p1, p2);
					plugin.inFight.put(p2, p1);

					// The inventory is saved before health, food, experience, effects and items
					// are reset below; if this were done after the reset, the player's own state
					// would be lost.
					TInventory.saveInventory(p1);
					TInventory.saveInventory(p2);

					p1.setHealth(p1.getMaxHealth());
					p2.setHealth(p2.getMaxHealth());
					
					// 20 is a full food bar.
					p1.setFoodLevel(20);
					p2.setFoodLevel(20);
					
					p1.setExp(0.0F);
					p2.setExp(0.0F);
					p1.setLevel(0);
					p2.setLevel(0);
					
                    for(PotionEffect effect : p1.getActivePotionEffects())
                        p1.removePotionEffect(effect.getType());
                    for(PotionEffect effect : p2.getActivePotionEffects())
                        p2.removePotionEffect(effect.getType());
                    
                    p1.getInventory().clear();
                    p2.getInventory().clear();
                    p1.updateInventory();
                    p2.updateInventory();
                    
                    // The kit is given only after the inventory is cleared, so the fighters hold
                    // nothing but the kit.
                    plugin.giveKit(p1, plugin.kit);
                    
                    plugin.giveKit(p2, plugin.kit);
                    
                    
					Bukkit.broadcastMessage(con.getString("messages.vs")
							.replace("<player1>", p1.getName())
							.replace("<player2>", p2.getName())
							.replace(
									"<playerleft>",
									String.valueOf(plugin.participants.size()
											+ plugin.qualified_participants
													.size()))
							.replace("<playermax>",
									String.valueOf(plugin.place))
							.replace("<kit>", plugin.kit).replaceAll("(&([a-f0-9]))", "§$2"));
				} else {
					// By this point the participants list has at most one player, and its first
					// entry is announced as winner.
					Player winner = plugin.participants.get(0);
					Bukkit.getServer().broadcastMessage(
							con.getString("messages.win")
									.replace("<winner>", winner.getName()).replaceAll("(&([a-f0-9]))", "§$2"));
					
                    // Each command from commandsFinalFight runs as the console, with <winner>
                    // filled in.
                    if (TMain.instance.getConfig().getStringList("commandsFinalFight") != null) {
    	                 List<String> commands = TMain.instance.getConfig().getStringList("commandsFinalFight");
    	                 if (!commands.isEmpty()) {
    	                   for (String s : commands) {
    	                     s = s.replace("<winner>", winner.getName());
    	                     Bukkit.getServer().dispatchCommand(
    	                       Bukkit.getServer().getConsoleSender(), s);
    	                   }
    	                 }
                    }

					
					// This resets the tournament to idle: with open and start both false, every
					// sign action answers "notopen" until a new tournament is set up.
					plugin.participants.clear();
					plugin.qualified_participants.clear();

					plugin.start = false;
					plugin.open = false;
					plugin.kit = null;
					plugin.place = 0; 
				} 
			}
		}
	}
}
