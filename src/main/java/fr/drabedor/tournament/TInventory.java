package fr.drabedor.tournament;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

/**
 * Static helpers that store kits in the config and save or restore a player's state around a
 * fight. State is kept in maps on TMain, keyed by player name.
 */
public class TInventory {

	static TMain plugin = TMain.instance;
	
	/**
	 * Rewrites kit s from the player's current inventory and armor. The commands list is copied
	 * first because the whole kit section is wiped before rewriting, which would otherwise lose
	 * it. A kit with no commands gets two placeholder msg commands.
	 */
	public static void SaveInv(Player p, String s) {
		List<String> cmdd = null;
		if(plugin.getConfig().getList("kits." + s + ".commands") != null) {
			cmdd = new ArrayList<String>();
			for (int i = 0; i < plugin.getConfig().getList("kits." + s + ".commands").size(); i++) {
			// The cast assumes every entry is a String, and any other type throws
			// ClassCastException.
			cmdd.add((String) plugin.getConfig().getList("kits." + s + ".commands").get(i));
			}
		}
		if (plugin.getConfig().contains("kits." + s)) {
			plugin.getConfig().set("kits." + s, null);
		}
		plugin.getConfig().set("kits." + s + ".Items", p.getInventory().getContents());
		plugin.getConfig().set("kits." + s + ".Armor", p.getInventory().getArmorContents());
		
		if(cmdd != null) {
			plugin.getConfig().set("kits." + s + ".commands", cmdd);
		}else{
			cmdd = new ArrayList<String>();
			cmdd.add("msg <player> First command !");
			cmdd.add("msg <player> Second command !");
			plugin.getConfig().set("kits." + s + ".commands", cmdd);
		}
		plugin.saveConfig();
		plugin.reloadConfig();
	}

	public static void LoadInv(Player p, String s) {
		// Reads the lists written by SaveInv. A kit missing Items or Armor makes get return null,
		// and the call then throws NullPointerException.
		ItemStack[] items = ((List<?>) plugin.getConfig().get("kits." + s + ".Items")).toArray(new ItemStack[0]);
		ItemStack[] armor = ((List<?>) plugin.getConfig().get("kits." + s + ".Armor")).toArray(new ItemStack[0]);
		p.getInventory().setContents(items);
		p.getInventory().setArmorContents(armor);
	}
	
	/**
	 * Every value goes into its own map under the player's name. Saving twice before a restore
	 * overwrites the first save.
	 */
	public static void saveInventory(Player player) {
        plugin.effect.put(player.getName(), player.getActivePotionEffects());
        plugin.food.put(player.getName(), player.getFoodLevel());
        plugin.level.put(player.getName(), player.getLevel());
        plugin.exp.put(player.getName(), player.getExp());
        plugin.health.put(player.getName(), player.getHealth());
        plugin.mySavedItems.put(player.getName(), copyInventory(player.getInventory()));
        plugin.mySavedArmor.put(player.getName(), copyArmor(player.getInventory()));
    }

    /**
     * Each entry is removed as it is read, so a second call for the same player restores nothing.
     * Any value that was never saved is skipped rather than reset.
     */
    public static void restoreInventory(Player player) {
        Collection<PotionEffect> effectt = null;
        ItemStack[] savedInventory = null;
        ItemStack[] savedArmor = null;
        Integer foodd = null;
        Integer levell = null;
        Float expp = null;
        Double healthh = null;
       
        
        if(plugin.mySavedItems.containsKey(player.getName())) {
            savedInventory = plugin.mySavedItems.remove(player.getName());
        }
        
        if(plugin.mySavedArmor.containsKey(player.getName())) {
            savedArmor = plugin.mySavedArmor.remove(player.getName());
        }
        
        if(plugin.effect.containsKey(player.getName())) {
        	effectt = plugin.effect.remove(player.getName());
        }
        
        if(plugin.food.containsKey(player.getName())) {
        	foodd = plugin.food.remove(player.getName());
        }
        
        if(plugin.level.containsKey(player.getName())) {
        	levell = plugin.level.remove(player.getName());
        }
        
        if(plugin.exp.containsKey(player.getName())) {
        	expp = plugin.exp.remove(player.getName());
        }
        
        if(plugin.health.containsKey(player.getName())) {
        	healthh = plugin.health.remove(player.getName());
        }

    if(foodd != null){
      restoreFood(player, foodd);
    }
      
    if(levell != null){
      restoreLevel(player, levell);
    }
    
    if(expp != null){
      restoreExp(player, expp);
    }

    if(healthh != null){
      restoreHealth(player, healthh);
    }
    
    if(effectt != null){
        restorePotion(player, effectt);
      }
    
        if(savedArmor != null) {
            restoreArmor(player, savedArmor);
        }
        
        if(savedInventory != null) {
            restoreInventory(player, savedInventory);
        }
        
        // Sends the changed inventory to the client after all the setters have run.
        player.updateInventory();
    }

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
    
    public static void restorePotion(Player p, Collection<PotionEffect> effectt) {
    	p.addPotionEffects(effectt);
    }
    
    public static void restoreFood(Player p, Integer foodd) {
    	p.setFoodLevel(foodd);
    }
    
    public static void restoreLevel(Player p, Integer levell) {
    	p.setLevel(levell);
    }
    
    public static void restoreExp(Player p, Float expp) {
    	p.setExp(expp);
    }
    
    public static void restoreHealth(Player p, Double healthh) {
    	p.setHealth(healthh);
    }

    public static void restoreArmor(Player p, ItemStack[] armor) {
        p.getInventory().setArmorContents(armor);
    }

    public static void restoreInventory(Player p, ItemStack[] inventory) {
        p.getInventory().setContents(inventory);
    }
}
