/*
 * Static helpers that hold two separate kinds of player data. One kind is named kits stored in the
 * plugin config under kits.<name> with Items, Armor and a commands list, which SaveInv writes and
 * LoadInv applies. The other is a pre-fight snapshot of one player (effects, food, level, exp,
 * health, items, armor) kept in plugin maps keyed by player name. saveInventory fills that
 * snapshot, and restoreInventory(Player) takes each entry out again and applies it, so each
 * snapshot is used at most once.
 */
package fr.drabedor.tournament;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class TInventory {

	/**
	 * Set when the class is first initialized, so TMain.instance must already be assigned before
	 * any of these methods is first used.
	 */
	static TMain plugin = TMain.instance;
	
	public static void SaveInv(Player p, String s) {
		List<String> commands = null;
		if(plugin.getConfig().getList("kits." + s + ".commands") != null) {
			commands = new ArrayList<String>();
			for (int i = 0; i < plugin.getConfig().getList("kits." + s + ".commands").size(); i++) {
			commands.add((String) plugin.getConfig().getList("kits." + s + ".commands").get(i));
			}
		}
		if (plugin.getConfig().contains("kits." + s)) {
			// Setting the section to null drops every old key, so no stale entry from the previous
			// kit remains.
			plugin.getConfig().set("kits." + s, null);
		}
		plugin.getConfig().set("kits." + s + ".Items", p.getInventory().getContents());
		plugin.getConfig().set("kits." + s + ".Armor", p.getInventory().getArmorContents());
		
		if(commands != null) {
			plugin.getConfig().set("kits." + s + ".commands", commands);
		}else{
			// A kit with no commands yet gets two placeholder msg commands that use the <player>
			// token.
			commands = new ArrayList<String>();
			commands.add("msg <player> First command !");
			commands.add("msg <player> Second command !");
			plugin.getConfig().set("kits." + s + ".commands", commands);
		}
		// Saving and then reloading means later reads come from the file as written, not from the
		// arrays set above.
		plugin.saveConfig();
		plugin.reloadConfig();
	}

	public static void LoadInv(Player p, String s) {
		// The entries are cast to List, the form they take once the file is read back, as SaveInv
		// does right after writing; a kit name with no Items or Armor entry makes the cast yield
		// null and toArray throw NullPointerException.
		ItemStack[] items = ((List<?>) plugin.getConfig().get("kits." + s + ".Items")).toArray(new ItemStack[0]);
		ItemStack[] armor = ((List<?>) plugin.getConfig().get("kits." + s + ".Armor")).toArray(new ItemStack[0]);
		p.getInventory().setContents(items);
		p.getInventory().setArmorContents(armor);
	}
	
	public static void saveInventory(Player player) {
        plugin.effect.put(player.getName(), player.getActivePotionEffects());
        plugin.food.put(player.getName(), player.getFoodLevel());
        plugin.level.put(player.getName(), player.getLevel());
        plugin.exp.put(player.getName(), player.getExp());
        plugin.health.put(player.getName(), player.getHealth());
        // The items are cloned so that clearing the inventory and giving the kit at fight start do
        // not change the snapshot.
        plugin.mySavedItems.put(player.getName(), copyInventory(player.getInventory()));
        plugin.mySavedArmor.put(player.getName(), copyArmor(player.getInventory()));
    }

    /**
     * Each value is removed from its map as it is read, so a second call for the same name finds
     * nothing, and only updateInventory has any effect.
     */
    public static void restoreInventory(Player player) {
        Collection<PotionEffect> effects = null;
        ItemStack[] savedInventory = null;
        ItemStack[] savedArmor = null;
        Integer food = null;
        Integer level = null;
        Float exp = null;
        Double health = null;
       
        
        if(plugin.mySavedItems.containsKey(player.getName())) {
            savedInventory = plugin.mySavedItems.remove(player.getName());
        }
        
        if(plugin.mySavedArmor.containsKey(player.getName())) {
            savedArmor = plugin.mySavedArmor.remove(player.getName());
        }
        
        if(plugin.effect.containsKey(player.getName())) {
        	effects = plugin.effect.remove(player.getName());
        }
        
        if(plugin.food.containsKey(player.getName())) {
        	food = plugin.food.remove(player.getName());
        }
        
        if(plugin.level.containsKey(player.getName())) {
        	level = plugin.level.remove(player.getName());
        }
        
        if(plugin.exp.containsKey(player.getName())) {
        	exp = plugin.exp.remove(player.getName());
        }
        
        if(plugin.health.containsKey(player.getName())) {
        	health = plugin.health.remove(player.getName());
        }

    // Each part is applied only if it was saved; missing entries leave the player's current value
    // as it is.
    if(food != null){
      restoreFood(player, food);
    }
      
    if(level != null){
      restoreLevel(player, level);
    }
    
    if(exp != null){
      restoreExp(player, exp);
    }

    if(health != null){
      restoreHealth(player, health);
    }
    
    if(effects != null){
        restorePotion(player, effects);
      }
    
        if(savedArmor != null) {
            restoreArmor(player, savedArmor);
        }
        
        if(savedInventory != null) {
            restoreInventory(player, savedInventory);
        }
        
        // Sends the changed inventory to the client so the restored items show up straight away.
        player.updateInventory();
    }

    /**
     * Returns an array of the same length with every non-null stack cloned; empty slots stay null,
     * so slot positions are kept.
     */
    public static ItemStack[] copyInventory(PlayerInventory inv) {
		
        ItemStack[] original = inv.getContents();

        ItemStack[] copy = new ItemStack[original.length];
        
        for(int i = 0; i < original.length; i++){
        	if(original[i] != null){
        		copy[i] = original[i].clone();
        	}
        }
       
        return copy;
    }

    public static ItemStack[] copyArmor(PlayerInventory inv) {
        ItemStack[] original = inv.getArmorContents();
        ItemStack[] copy = new ItemStack[original.length];
        
        for(int i = 0; i < original.length; i++){
        	if(original[i] != null){
        		copy[i] = original[i].clone();
        	}
        }
        
        return copy;
    }
    
    public static void restorePotion(Player p, Collection<PotionEffect> effects) {
    	p.addPotionEffects(effects);
    }
    
    public static void restoreFood(Player p, Integer food) {
    	p.setFoodLevel(food);
    }
    
    public static void restoreLevel(Player p, Integer level) {
    	p.setLevel(level);
    }
    
    public static void restoreExp(Player p, Float exp) {
    	p.setExp(exp);
    }
    
    public static void restoreHealth(Player p, Double health) {
    	p.setHealth(health);
    }

    public static void restoreArmor(Player p, ItemStack[] armor) {
        p.getInventory().setArmorContents(armor);
    }

    /**
     * An overload of the one-argument restoreInventory, picked by argument count; it only replaces
     * the main contents.
     */
    public static void restoreInventory(Player p, ItemStack[] inventory) {
        p.getInventory().setContents(inventory);
    }
}
