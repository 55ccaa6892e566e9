/*
 * Handles the /tournament command for players holding the tournament.command permission. It
 * dispatches first on the number of arguments and then on the first word. It reads and changes
 * tournament state kept on the plugin: the open and start flags, place, kit, the participant
 * lists, inFight and the saved return locations. The usual order is open (or set while open), then
 * start, then close, and close resets everything. Replies come from config message keys, and each
 * one has its &-colour codes turned into section-sign codes before sending.
 */
package fr.drabedor.tournament;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

public class TCommand implements CommandExecutor {

	/**
	 * Read once when the executor is built, so TMain.instance must already be assigned by then.
	 */
	TMain plugin = TMain.instance;

	/**
	 * Sent line by line in red whenever the arguments match no handled form, including the right
	 * word with the wrong argument count.
	 */
	String[] list = { "/tournament set <amount> <kit>", "/tournament open <amount> <kit>",
			"/tournament savekit <kitname>", "/tournament add <player>", "/tournament remove <player>",
			"/tournament setspawnpoint1", "/tournament setspawnpoint2", "/tournament message", "/tournament close" };

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Senders that are not players get no reply, and true is still returned, so Bukkit prints
		// no usage text either.
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (cmd.getName().equalsIgnoreCase("tournament") && p.hasPermission("tournament.command")) {

				if (args.length == 3) {
					// A non-numeric amount matches neither set nor open, so the usage lines are sent.
					if (args[0].equalsIgnoreCase("set") && args[1].matches("-?\\d+")) {
						int nombre = Integer.parseInt(args[1]);
						String kit = args[2];
						if (plugin.open) {
							if (plugin.start) {
								// The regex turns "&" plus one lowercase hex digit into the
								// section-sign colour code, so "&aHi" becomes "§aHi", while "&l"
								// or "&A" are left as they are.
								p.sendMessage(plugin.getConfig().getString("messages.start").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
								
							}else{
								// Both spawn points must be in the config, because start teleports
								// the two fighters to location1 and location2.
								if(!plugin.getConfig().contains("location1") || (!plugin.getConfig().contains("location2"))){
									p.sendMessage(plugin.getConfig().getString("messages.nonexistentspawnpoint").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
								}else{
									if (plugin.getConfig().contains("kits." + kit)) {
										plugin.place = nombre;
										plugin.kit = kit;
										// Example: with 5 participants and a new amount of 3,
										// excess is 2, and the two most recently added players are
										// messaged and dropped.
										if (nombre < plugin.participants.size()) {
											// Kick the last registered players until only the new amount of places remains
											int excess = plugin.participants.size() - nombre;
											// The isEmpty guard matters for a negative amount:
											// with 2 participants and -1 places, excess is 3, but
											// the loop stops after the list empties.
											for (int i = 0; i < excess && !plugin.participants.isEmpty(); i++) {
												Player player = plugin.participants.get(plugin.participants.size() - 1);
												player.sendMessage(plugin.getConfig().getString("messages.reducedplaces").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
												plugin.participants.remove(player);
											}
										}
										// The broadcast count is taken after trimming, so it never
										// exceeds the new amount unless the amount was negative.
										Bukkit.getServer().broadcastMessage(plugin.getConfig().getString("messages.modification").replace("<playerleft>", String.valueOf(plugin.participants.size())).replace("<playermax>", String.valueOf(nombre)).replace("<kit>", kit).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
									}else{
										p.sendMessage(plugin.getConfig().getString("messages.nonexistentkit").replace("<kit>", kit).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
									}
								}
							}
						}else{
							p.sendMessage(plugin.getConfig().getString("messages.notopen").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						}
						return true;
					}
					if (args[0].equalsIgnoreCase("open") && args[1].matches("-?\\d+")) {
						int nombre = Integer.parseInt(args[1]);
						String kit = args[2];
						// A tournament can be opened only when it is neither open nor started; the
						// open message wins when both flags are set.
						if ((plugin.start) || (plugin.open)) {
							if (plugin.open) {
								p.sendMessage(plugin.getConfig().getString("messages.alreadyopen").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
								
							}else if (plugin.start) {
								p.sendMessage(plugin.getConfig().getString("messages.start").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
							}
							
						}else{
							if(!plugin.getConfig().contains("location1") || (!plugin.getConfig().contains("location2"))){
								p.sendMessage(plugin.getConfig().getString("messages.nonexistentspawnpoint").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
							}else{
								if (plugin.getConfig().contains("kits." + kit)) {
									// Participant lists are not cleared here; close is what
									// empties them, so a fresh open starts from whatever close
									// left.
									plugin.open = true;
									plugin.kit = kit;
									plugin.place = nombre;
									// The joined count is the literal 0 rather than the list size.
									Bukkit.getServer().broadcastMessage(plugin.getConfig().getString("messages.msg").replace("<playerleft>", "0").replace("<playermax>", String.valueOf(nombre)).replace("<kit>", kit).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
								}else{
									p.sendMessage(plugin.getConfig().getString("messages.nonexistentkit").replace("<kit>", kit).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
								}
							}
						}
						return true;
					}
				}
				if (args.length == 2) {
					if (args[0].equalsIgnoreCase("savekit")) {
						String kitname = args[1];
						// Captures the sender's current inventory as the named kit, replacing any
						// kit with the same name.
						TInventory.SaveInv(p, kitname);
						p.sendMessage(plugin.getConfig().getString("messages.kitsaved").replace("<kit>", kitname).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						return true;
					}else if (args[0].equalsIgnoreCase("add")) {
						if (Bukkit.getPlayer(args[1]) != null) {
							Player player = Bukkit.getPlayer(args[1]);
							if ((plugin.start) || (plugin.open)) {
								// Capacity counts both lists against place, e.g. place 4 with 2
								// participants and 1 qualified still allows one more.
								if (plugin.participants.size() + plugin.qualified_participants.size() < plugin.place) {
									if ((plugin.participants.contains(player)) || (plugin.qualified_participants.contains(player))) {
										p.sendMessage(plugin.getConfig().getString("messages.alreadyparticipate").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
									}else{
										plugin.participants.add(player);
										p.sendMessage(plugin.getConfig().getString("messages.addby2").replace("<player>", player.getName()).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
										player.sendMessage(plugin.getConfig().getString("messages.addby").replace("<player>", p.getName()).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
									}
								}else{
									// The full notice goes to the target player, not to the sender
									// who ran the command.
									player.sendMessage(plugin.getConfig().getString("messages.joinfull").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
								}
							}else {
								p.sendMessage(plugin.getConfig().getString("messages.notopen").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
							}	
						}else {
							p.sendMessage(plugin.getConfig().getString("messages.playernotonline").replace("<player>", args[1]).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						}
						return true;
					}else if (args[0].equalsIgnoreCase("remove")) {
						if (Bukkit.getPlayer(args[1]) != null) {
							Player player = Bukkit.getPlayer(args[1]);
							if ((plugin.start) || (plugin.open)) {
								// Qualified players are checked first, and the method returns so
								// the participant branch is not reached for them.
								if (plugin.qualified_participants.contains(player)) {
									plugin.qualified_participants.remove(player);
									player.sendMessage(plugin.getConfig().getString("messages.removeby").replace("<player>", p.getName()).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
									p.sendMessage(plugin.getConfig().getString("messages.removeby2").replace("<player>", player.getName()).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
									return true;
								}
								if (!plugin.participants.contains(player)) {
									p.sendMessage(plugin.getConfig().getString("messages.notparticipate").replace("<player>", player.getName()).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
									return true;
								}
								if (plugin.participants.contains(player)) {
									plugin.participants.remove(player);
									player.sendMessage(plugin.getConfig().getString("messages.removeby").replace("<player>", p.getName()).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
									p.sendMessage(plugin.getConfig().getString("messages.removeby2").replace("<player>", player.getName()).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
								}else{
									if (!plugin.qualified_participants.contains(player)) {
										p.sendMessage(plugin.getConfig().getString("messages.notparticipate").replace("<player>", player.getName()).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
									}
								}	
							}else{
								p.sendMessage(plugin.getConfig().getString("messages.notopen").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
							}
						}else{
							p.sendMessage(plugin.getConfig().getString("messages.playernotonline").replace("<player>", args[1]).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						}
						return true;
					}
				}
				// One-argument forms: spawn points, re-announcing, closing and starting.
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("setspawnpoint1")) {
						// setLocation writes into the in-memory config; saveConfig persists it,
						// and reloadConfig then re-reads the file so later contains checks see the
						// new entry.
						plugin.setLocation(1, plugin.getConfig(), p.getLocation());
						p.sendMessage(plugin.getConfig().getString("messages.spawnpointset").replace("<number>", "1").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						plugin.saveConfig();
						plugin.reloadConfig();
						return true;
					}
					if (args[0].equalsIgnoreCase("setspawnpoint2")) {
						plugin.setLocation(2, plugin.getConfig(), p.getLocation());
						p.sendMessage(plugin.getConfig().getString("messages.spawnpointset").replace("<number>", "2").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						plugin.saveConfig();
						plugin.reloadConfig();
						return true;
					}
					if (args[0].equalsIgnoreCase("message")) {
						if ((!plugin.start) && (plugin.open)) {
							// Re-broadcasts the opening announcement with the live participant
							// count, and only while registration is open and not started.
							Bukkit.getServer().broadcastMessage(plugin.getConfig().getString("messages.msg").replace("<playerleft>", String.valueOf(plugin.participants.size())).replace("<playermax>", String.valueOf(plugin.place)).replace("<kit>", plugin.kit).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						}else if (plugin.start) {
							p.sendMessage(plugin.getConfig().getString("messages.start").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						}else if (!plugin.open) {
							p.sendMessage(plugin.getConfig().getString("messages.notopen").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						}
						return true;
					}else if (args[0].equalsIgnoreCase("close")) {
						if ((plugin.open) || (plugin.start)) {
							// inFight maps both fighters to each other, so each fighter is visited
							// once as a key and gets back the effects, inventory and location
							// captured by start.
							for (Player pp : plugin.inFight.keySet()) {
								for (PotionEffect effect : pp.getActivePotionEffects()) {
									pp.removePotionEffect(effect.getType());
								}
								TInventory.restoreInventory(pp);
								// The location is removed as it is read, so the later clear only
								// drops entries for players not in a fight.
								Location l = plugin.locations.remove(pp.getName());
								pp.teleport(l);
							}
							plugin.participants.clear();
							plugin.qualified_participants.clear();
							plugin.inFight.clear();
							plugin.locations.clear();
							// Resetting kit to null and place to 0 means a new open or set must
							// supply both again.
							plugin.start = false;
							plugin.open = false;
							plugin.kit = null;
							plugin.place = 0;
							Bukkit.broadcastMessage(plugin.getConfig().getString("messages.closed").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
							return true;
						}
						p.sendMessage(plugin.getConfig().getString("messages.notopen").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						return true; 
					}
					if (args[0].equalsIgnoreCase("start")) {
						if (plugin.open) {
							// At least two participants are needed, and the first two in list
							// order are the ones who fight.
							if (plugin.participants.size() >= 2) {
								Bukkit.getServer().broadcastMessage(plugin.getConfig().getString("messages.start").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
								Player p1 = plugin.participants.get(0);
								Player p2 = plugin.participants.get(1);
								Location a = plugin.getLocation(1, plugin.getConfig());
								Location b = plugin.getLocation(2, plugin.getConfig());
								// Return locations are stored before teleporting, so close can
								// send the players back to where they stood.
								plugin.locations.put(p1.getName(), p1.getLocation());
								plugin.locations.put(p2.getName(), p2.getLocation());
								p1.teleport(a);
								p2.teleport(b);
								// Both directions are stored so either fighter can be looked up to
								// find the opponent.
								plugin.inFight.put(p1, p2);
								plugin.inFight.put(p2, p1);
								
								// The snapshot is taken before health, food, experience, effects
								// and items are reset below; taking it afterwards would make close
								// restore the fight state.
								TInventory.saveInventory(p1);
								TInventory.saveInventory(p2);
								
								p1.setHealth(p1.getMaxHealth());
			                    p2.setHealth(p2.getMaxHealth());
			                    p1.setFoodLevel(20);
			                    p2.setFoodLevel(20);
			                    p1.setExp(0);
			                    p2.setExp(0);
			                    p1.setLevel(0);
			                    p2.setLevel(0);
			                    for(final PotionEffect effect : p1.getActivePotionEffects()) {
			                        p1.removePotionEffect(effect.getType());
			                    }
			                    for(final PotionEffect effect : p2.getActivePotionEffects()) {
			                        p2.removePotionEffect(effect.getType());
			                    }
								p1.getInventory().clear();
								p2.getInventory().clear();
								p1.updateInventory();
								p2.updateInventory();
								plugin.giveKit(p1, plugin.kit);
								plugin.giveKit(p2, plugin.kit);
								// The fighters stay in participants, so the count shown includes
								// them plus any qualified players.
								Bukkit.broadcastMessage(plugin.getConfig().getString("messages.vs").replace("<player1>", p1.getName()).replace("<player2>", p2.getName()).replace("<playerleft>", String.valueOf(plugin.participants.size() + plugin.qualified_participants.size())).replace("<playermax>", String.valueOf(plugin.place)).replace("<kit>", plugin.kit).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
								// Moving from open to started blocks set, open and message, but
								// add and remove still work because they accept either flag.
								plugin.open = false;
								plugin.start = true;
								return true;
							}
							p.sendMessage(plugin.getConfig().getString("messages.nopeople").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
							return true;
						}
						p.sendMessage(plugin.getConfig().getString("messages.notopen").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
						return true; 
					}
				}
				// Reached by any unmatched subcommand or argument count.
				for (String s : this.list) {
					p.sendMessage(ChatColor.RED + s);
				}
				return true;
			}
		}
		
		return true;
	}
}
