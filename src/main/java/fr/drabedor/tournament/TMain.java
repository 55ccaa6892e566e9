/*
 * Plugin entry point that holds the tournament's shared state: the open and started flags, the
 * place limit, the kit name, the participant lists, the fight pairs and the return locations. It
 * also keeps string-keyed maps of saved items, armour, effects, food, level, experience and
 * health. On enable it registers TLocation, the listener and the command, loads any maps stored
 * under "save", then deletes that section. On disable it ends running fights by restoring and
 * teleporting each fighter, then writes the maps back under "save", so they last across a restart.
 * Arena points are stored as "location<number>", and kits are given through TInventory plus
 * console commands from the config.
 */
package fr.drabedor.tournament;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

public class TMain extends JavaPlugin {

	/**
	 * Set in onEnable; TListener reads it when it is built.
	 */
	public static TMain instance;

	/**
	 * Maps a player name to the spot they stood on before their fight, used for the return
	 * teleport and for the loser's respawn.
	 */
	HashMap<String, Location> locations = new HashMap<String, Location>();
	/**
	 * Each fight is stored twice, A to B and B to A.
	 */
	HashMap<Player, Player> inFight = new HashMap<Player, Player>();

	/**
	 * participants are players still to fight this round; qualified_participants are winners
	 * waiting for the next round.
	 */
	ArrayList<Player> participants = new ArrayList<Player>();
	ArrayList<Player> qualified_participants = new ArrayList<Player>();

	boolean open = false;
	boolean start = false;
	/**
	 * Maximum number of entries that Join accepts; 0 when idle.
	 */
	int place = 0;
	String kit = null;

	HashMap<String, ItemStack[]> mySavedItems = new HashMap<String, ItemStack[]>();
	HashMap<String, ItemStack[]> mySavedArmor = new HashMap<String, ItemStack[]>();
	HashMap<String, Collection<PotionEffect>> effect = new HashMap<String, Collection<PotionEffect>>();
	HashMap<String, Integer> food = new HashMap<String, Integer>();
	HashMap<String, Integer> level = new HashMap<String, Integer>();
	HashMap<String, Float> exp = new HashMap<String, Float>();
	HashMap<String, Double> health = new HashMap<String, Double>();
	
	@SuppressWarnings("unchecked")
	public void onEnable() {
		instance = this;
		// Registered before any config read, so stored TLocation values come back as objects.
		ConfigurationSerialization.registerClass(TLocation.class);
		File configFile = new File(getDataFolder(), "config.yml");
		// The default config is written only when none exists, so a file that has been edited is
		// kept.
		if (!configFile.exists()) {
			saveDefaultConfig();
		}
		getServer().getPluginManager().registerEvents(new TListener(), this);
		getCommand("tournament").setExecutor(new TCommand());
		
		
		// Each section is read only if it exists; the casts assume the values were written by
		// onDisable in the same shapes.
		if (getConfig().get("save.mysaveditems") != null)
		{
			for (String key : getConfig().getConfigurationSection("save.mysaveditems.")
					.getKeys(false))
			{
				ItemStack[] value = ((List<ItemStack>) getConfig().get("save.mysaveditems." + key)).toArray(new ItemStack[0]);

				mySavedItems.put(key, value);
			}
		}
		
		if (getConfig().get("save.effect") != null)
		{
			for (String key : getConfig().getConfigurationSection("save.effect.")
					.getKeys(false)) {
				Collection<PotionEffect> pe = (Collection<PotionEffect>) getConfig()
						.get("save.effect." + key);
				effect.put(key, pe);
			}
		}
		
		if (getConfig().get("save.mysavedarmor") != null)
		{
			for (String key : getConfig().getConfigurationSection("save.mysavedarmor.")
					.getKeys(false))
			{
				ItemStack[] value = ((List<ItemStack>) getConfig().get("save.mysavedarmor." + key)).toArray(new ItemStack[0]);

				mySavedArmor.put(key, value);
			}
		}

		if (getConfig().get("save.food") != null)
		{
			for (String key : getConfig().getConfigurationSection("save.food.")
					.getKeys(false)) {
				int value = (Integer) getConfig().get("save.food." + key);
				food.put(key, value);
			}
		}
		if (getConfig().get("save.location") != null)
		{
			for (String key : getConfig().getConfigurationSection("save.location.")
					.getKeys(false)) {
				Location value = (TLocation) getConfig().get("save.location."
						+ key);

				locations.put(key, value);
			}
		}
		
		if (getConfig().get("save.level") != null)
		{
			for (String key : getConfig().getConfigurationSection("save.level.")
					.getKeys(false)) {
				int value = (Integer) getConfig().get("save.level." + key);
				level.put(key, value);
			}
		}
		if (getConfig().get("save.exp") != null)
		{
			for (String key : getConfig().getConfigurationSection("save.exp.")
					.getKeys(false)) {
				// Read through getDouble and narrowed, since a stored float may load back as a
				// double.
				float value = (float) getConfig().getDouble("save.exp." + key);
				exp.put(key, value);
			}
		}
		if (getConfig().get("save.health") != null)
		{
			for (String key : getConfig().getConfigurationSection("save.health.")
					.getKeys(false)) {
				double value = (Double) getConfig().get("save.health." + key);
				health.put(key, value);
			}
		}
		// Once loaded, the saved data lives only in memory until onDisable writes it again;
		// saveConfig also removes it from the file.
		getConfig().set("save", null);

		saveConfig();
	}

	public void onDisable() {
		// Running fights are ended by taking away effects, restoring the inventory and sending
		// each fighter back to their saved spot.
		for (Player p : inFight.keySet()) {
			for(PotionEffect effect : p.getActivePotionEffects())
	             p.removePotionEffect(effect.getType());
	        
	        TInventory.restoreInventory(p);
			Location l = locations.remove(p.getName());
			p.teleport(l);
		}
		// Rereading the file first means the save data is written on top of the file as it is on
		// disk, not on top of any settings still held in memory.
		reloadConfig();
		if (!mySavedItems.isEmpty()) {
			for (Map.Entry<String, ItemStack[]> entry : mySavedItems.entrySet()) {
				getConfig().set("save.mysaveditems." + entry.getKey(),
						entry.getValue());
			}
		}
		if (!mySavedArmor.isEmpty()) {
			for (Map.Entry<String, ItemStack[]> entry : mySavedArmor.entrySet()) {
				getConfig().set("save.mysavedarmor." + entry.getKey(),
						entry.getValue());
			}
		}
		if (!locations.isEmpty()) {
			for (Map.Entry<String, Location> entry : locations.entrySet()) {
				// Locations are wrapped in TLocation, the class registered for config
				// serialization.
				getConfig().set("save.location." + entry.getKey(),
						new TLocation(entry.getValue()));
			}
		}
		if (!effect.isEmpty()) {
			for (Map.Entry<String, Collection<PotionEffect>> entry : effect
					.entrySet()) {
				getConfig().set("save.effect." + entry.getKey(),
						entry.getValue());
			}
		}
		if (!food.isEmpty()) {
			for (Map.Entry<String, Integer> entry : food.entrySet()) {
				getConfig().set("save.food." + entry.getKey(),
						entry.getValue());
			}
		}
		if (!level.isEmpty()) {
			for (Map.Entry<String, Integer> entry : level.entrySet()) {
				getConfig().set("save.level." + entry.getKey(),
						entry.getValue());
			}
		}
		if (!exp.isEmpty()) {
			for (Map.Entry<String, Float> entry : exp.entrySet()) {
				getConfig().set("save.exp." + entry.getKey(),
						entry.getValue());
			}
		}
		if (!health.isEmpty()) {
			for (Map.Entry<String, Double> entry : health.entrySet()) {
				getConfig().set("save.health." + entry.getKey(),
						entry.getValue());
			}
		}
		saveConfig();
	}

	/**
	 * Does nothing if given a null config or location; otherwise it stores the point, writes the
	 * file and reloads it.
	 */
	public void setLocation(int number, FileConfiguration cs, Location l) {
		if ((cs == null) || (l == null)) {
			return;
		}
		cs.set("location" + number, new TLocation(l));
		saveConfig();
		reloadConfig();
	}

	/**
	 * A missing key gives null, and a value that cannot be read as a TLocation is caught and also
	 * gives null.
	 */
	public Location getLocation(int number, FileConfiguration cs) {
		Location loc;
		try {
			loc = (TLocation) cs.get("location" + number);
		} catch (Exception e) {
			return null;
		}
		return loc;
	}
	/**
	 * Loads the named kit into the inventory, then runs each command from "kits.<current
	 * kit>.commands" as the console, with <player> filled in.
	 */
	public void giveKit(Player player, String kitname) {
	
	 TInventory.LoadInv(player, kitname);
	 player.updateInventory();
	

	 if (getConfig().getList("kits." + this.kit + ".commands") != null) {
		  List<String> commands = getConfig().getStringList("kits." + this.kit + ".commands");
	      for (String s : commands) {
	        s = s.replace("<player>", player.getName());
	        getServer().dispatchCommand(getServer().getConsoleSender(), s);
	  }    
	}    
 
	}        

}
