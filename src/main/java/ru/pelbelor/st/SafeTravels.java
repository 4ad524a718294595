/*
 * Prepares the plugin's files when it is enabled, then connects its listener and command to them.
 * config.yml is written from bundled defaults only when absent, and blacklist.yml is loaded or
 * created and given a "Blocks" section. The same config, blacklist configuration and
 * MessagesExecutor are passed to both Handler and the "st" command executor.
 */
package ru.pelbelor.st;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class SafeTravels extends JavaPlugin {

  @Override
  public void onEnable(){
    File configFile = new File(this.getDataFolder() + File.separator + "config.yml");
    FileConfiguration config = super.getConfig();
    if(configFile.exists()){
      this.getLogger().info("File config.yml detected!");
    } else {
      this.getConfig().options().copyDefaults(true);
      saveDefaultConfig();
      this.getLogger().info("Generated new file config.yml!");
    }
    
    File blacklistFile = new File(this.getDataFolder() + File.separator + "blacklist.yml");
    FileConfiguration blacklistFC = YamlConfiguration.loadConfiguration(blacklistFile);
    // On a first run the file is absent, so the loaded configuration is empty and this lookup
    // returns null. The file is then saved empty here and saved again below with the section.
    ConfigurationSection blacklist = blacklistFC.getConfigurationSection("Blocks");
    if(blacklistFile.exists()){
      this.getLogger().info("File blacklist.yml detected!");
    } else {
      try {
        blacklistFC.save(blacklistFile);
        this.getLogger().info("Generated new file blacklist.yml!");
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Also covers an existing blacklist.yml that lacks a "Blocks" key.
    if(blacklist == null){
      blacklistFC.createSection("Blocks");
      try {
        blacklistFC.save(blacklistFile);
        this.getLogger().info("Generated new blacklist!");
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    
    MessagesExecutor me = new MessagesExecutor(config);
    // Handler and CommandsExecutor share one blacklistFC object, so in-memory changes made by
    // either are visible to the other.
    this.getServer().getPluginManager().registerEvents(new Handler(me, config, blacklistFile, blacklistFC), this);
    this.getCommand("st").setExecutor(new CommandsExecutor(me, config, configFile, blacklistFC, blacklistFile, this));
  }
}
