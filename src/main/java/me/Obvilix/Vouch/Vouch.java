/*
 * A Bukkit plugin that keeps player applications as plain files under plugins/SVouch. When it is
 * enabled it creates the storage layout: open applications sit in the root folder, closed and
 * accepted ones in closed/, each voucher's last-vouch date in voucher/, and the ID counter in
 * util/lastID.txt. onCommand picks a branch by command name and argument count, then passes the
 * sender and raw argument strings to a fresh VouchUtil, which does all the file work.
 */
package me.Obvilix.Vouch;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

// Simple application system: players file apps, others vouch for them, staff close or accept them.
public class Vouch extends JavaPlugin {
		
ChatColor RED       = ChatColor.RED;
ChatColor WHITE     = ChatColor.WHITE;
ChatColor GREEN     = ChatColor.GREEN;
ChatColor DGREEN    = ChatColor.DARK_GREEN;
ChatColor BLUE      = ChatColor.BLUE;
/**
 * Relative path, so it resolves against the server's working directory; VouchUtil builds the same
 * paths from its own copy of this value.
 */
String rootD        = "plugins/SVouch";
String archiveD     = "archive";

public Vouch plugin;
/**
 * Uses the logger named "minecraft", so these messages land in the server's main log.
 */
public final Logger logger = Logger.getLogger("minecraft");

	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " is now disabled.");
	}

	@Override
	public void onEnable() {
		// Runs before any command can arrive, because listApp and lookupApp iterate over the
		// listings of rootD and rootD/closed and expect those folders to exist.
		checks();
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " version " + pdfFile.getVersion() + "is enabled");
	}
	
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
// VouchUtil keeps no state of its own beyond constants, so a new instance per command is enough;
// everything persistent lives in the files.
VouchUtil o = new VouchUtil();

	// Each zero-argument form only prints fixed help text and returns true, so Bukkit does not
	// show a usage message.
	if ((cmd.getName().equalsIgnoreCase("VouchInfo")) && (args.length==0)){
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Vouch! No more screenies! No more mess!");		
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/vouch for help!");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/mvouch for mod help!");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "============================================");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "      Created by The Allmighty Thornvale      ");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "            with a Magical Bukkit Tome.       ");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "============================================");

		return true;}
	

	if ((cmd.getName().equalsIgnoreCase("Vouch")) && (args.length==0)){	
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Vouch-plugin by Thornvale"); 
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/VouchInfo for info"); 
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Usage: New application");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/vouch new <shop|mod|city|other> <description>");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/vouch list");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/vouch list <closed|accepted|search>");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/vouch list <closed|accepted|search> <search2>");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/vouch view <ID>");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/vouch close <ID>");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/vouch vouch <ID>");
		
		return true;}

	if ((cmd.getName().equalsIgnoreCase("MVouch")) && (args.length==0)){	
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Vouch-plugin by Thornvale"); 
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/VouchInfo for info");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Usage:");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/MVouch close <ID>");
		sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "/MVouch accept <ID>");
		
		return true;}
//player commands
	if ((cmd.getName().equalsIgnoreCase("Vouch")) && (args.length>0)){	

		// Passing the no-filter marker as both filters makes listApp print every open application.
		if ((args[0].equalsIgnoreCase("list")) && (args.length==1)){
			sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Computing");		
			String noFilter = "nuttinguuuuuud";
			o.listApp(sender, noFilter, noFilter);
			}
	
		if ((cmd.getName().equalsIgnoreCase("Vouch")) && (args.length>1)){

			// Creating an application needs the sender to resolve to an online player by name, so
			// the console cannot file one; the type must be one of four words, and args[2] onward
			// become the description.
			if((args[0].equalsIgnoreCase("new")) && 
					(args[1].equalsIgnoreCase("mod")||
					args[1].equalsIgnoreCase("shop")||
					args[1].equalsIgnoreCase("city")||
					args[1].equalsIgnoreCase("other"))&&(Bukkit.getPlayer(sender.getName()) != null)){o.createApp(Bukkit.getPlayer(sender.getName()), args);
				}

			if((args[0].equalsIgnoreCase("view"))){
				sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Opening app...");		
				o.viewApp(sender, args[1]);
				}

			if((args[0].equalsIgnoreCase("close"))){
				sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Running checks for closing your app...");		
				// Passing false makes closeApp allow only the application's owner to close it.
				o.closeApp(sender, args[1], false);
				}

			if((args[0].equalsIgnoreCase("Vouch"))){
				sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Vouching...");		
				o.vouchApp(sender, args[1]);
				}

			if ((args[0].equalsIgnoreCase("list")) && (args.length==2)){
				sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Listing apps...");
				String noFilter = "nuttinguuuuuud";
				o.listApp(sender, args[1], noFilter);
				}

			// Two filters are combined in listApp, e.g. "/vouch list Steve shop" shows open shop
			// applications that have Steve in their file name.
			if ((cmd.getName().equalsIgnoreCase("Vouch")) && (args.length>2) && (args[0].equalsIgnoreCase("list")) 
					&& (args.length==3)){
				sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Listing apps...");		
				o.listApp(sender, args[1], args[2]);
				}			
			
			}

		
		// Returns true for every Vouch call with arguments, including unknown subcommands, which
		// therefore fail silently.
		return true;}

//staff commands

	if ((cmd.getName().equalsIgnoreCase("MVouch")) && (args.length>1)){	
		if((args[0].equalsIgnoreCase("close"))){
			sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Closing an app with all your staff awesomeness...");		
			// Passing true skips the owner check in closeApp.
			o.closeApp(sender, args[1], true);
			}
		if((args[0].equalsIgnoreCase("accept"))){
			sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "Accepting an app with all your staff awesomeness...");		
			o.closeAppAccept(sender, args[1]);
			}
		
		return true;}
	
		
	// Reached by MVouch with exactly one argument or by any other command name; false lets Bukkit
	// report the command as misused.
	return false;}

    /**
     * mkdir creates only one level, so rootD must be created before util, voucher and closed.
     * lastID.txt is written after util exists and seeded with "0", so the first giveID returns 1.
     */
    public void checks(){

     String	fname = "";

     fname = rootD;
     File f = new File(fname); 
     if (!f.exists()){if (f.mkdir()) {logger.info("<WOAH!> SVouch created directory '" + fname + "'");}}

     fname = rootD + "/util";
     f = new File(fname); 
     if (!f.exists()){if (f.mkdir()) {logger.info("<WOAH!> SVouch created directory '" + fname + "'");}}
     
     fname = rootD + "/voucher";
     f = new File(fname); 
     if (!f.exists()){if (f.mkdir()) {logger.info("<WOAH!> SVouch created directory '" + fname + "'");}}

     String fname2 = rootD + "/util/lastID.txt";
     File f2 = new File(fname2); 
		if(!f2.exists()){
			try{
			BufferedWriter bW = null;     	
			bW = new BufferedWriter(new FileWriter(fname2));

			bW.write("0");
			bW.close();
			} catch (Exception e){System.out.println("Failed at start");}
		}
		
			String fname3 = rootD + "/closed";
			f = new File(fname3); 
			if (!f.exists()){if (f.mkdir()) {logger.info("<WOAH!> SVouch created directory '" + fname3 + "'");}}

}

	/**
	 * Consumes an ID, because giveID increments and saves the counter before returning it.
	 */
	public void printNewID(VouchUtil o){
		System.out.println(o.giveID());
		}
}
