/*
 * Stores applications as files named ID.player.type.txt, which the code splits on dots to read
 * each field back. giveID hands out IDs from a counter file. createApp writes the description as
 * the first line. vouchApp rewrites the file with a second line of dot-joined voucher names and a
 * third line holding their count, and it rations each voucher to one vouch per day through a date
 * file. closeApp and closeAppAccept move the file into closed/; an accepted file's fourth name
 * segment becomes "accepted". lookupApp resolves an ID to those fields, and viewApp and listApp
 * display them.
 */
package me.Obvilix.Vouch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VouchUtil {

ChatColor RED       = ChatColor.RED;
ChatColor WHITE     = ChatColor.WHITE;
ChatColor GREEN     = ChatColor.GREEN;
ChatColor DGREEN    = ChatColor.DARK_GREEN;
ChatColor BLUE      = ChatColor.BLUE;
ChatColor GOLD      = ChatColor.GOLD;
String rootD        = "plugins/SVouch";
String archiveD     = "archive";
	

	/**
	 * Reads the counter, adds one and overwrites the file with the new value, e.g. "41" returns 42
	 * and leaves "42". If reading fails, IDold stays 0, so the result is 1.
	 */
	public int giveID(){
	BufferedWriter bW = null;
 	String sCurrentLine;
 	int IDold = 0;
 	int IDnew = 0;
		try{

			BufferedReader bR = new BufferedReader(new FileReader(rootD + "/util/lastID.txt"));
			
			if((sCurrentLine = bR.readLine()) != null){
				IDold = Integer.parseInt(sCurrentLine);
			}
			bR.close();
			}catch (Exception e){System.out.println("SVouch failed to read ID");}
		IDnew = IDold + 1;
		
		try{
			bW = new BufferedWriter(new FileWriter(rootD + "/util/lastID.txt"));
			bW.write(Integer.toString(IDnew));
			bW.close();
			} catch (Exception e){System.out.println("SVouch failed to give ID");}	
	return IDnew;}
	
	/**
	 * Writes text to rootD/name. With addToYN true, the text is appended on a new line when the
	 * file already existed.
	 */
	public void writeApp(String name, String text, boolean addToYN){

	     BufferedWriter bW = null;
	     File f = new File(rootD + "/" + name);
	     Boolean quickcheck = false;
	     // The existence check must happen before the FileWriter opens, because opening it creates
	     // the file; only a pre-existing file gets the separating newline.
	     if(f.exists()){quickcheck = true;}
	     	     
	     try{
	      bW = new BufferedWriter(new FileWriter(f, addToYN));
		  if((addToYN)&&(quickcheck)){
			bW.newLine();
	      }
		  bW.write((text));
          bW.close();
	     }catch (Exception e){System.out.println("SVouch failed to create an app");}
	}
	
	/**
	 * The first line is shown under the description heading. Every later line is shown under the
	 * vouchers heading, including the raw dot-joined voucher line (e.g. ".Steve.Alex") and the
	 * count line after it.
	 */
	public void readApp(String filen, CommandSender sender){
	try{
	         String sCurrentLine;
				
				BufferedReader bR = new BufferedReader(new FileReader(rootD + "/" + filen));
			int i = 0;
			
				while ((sCurrentLine = bR.readLine()) != null) {
					if(i == 0){
						sender.sendMessage(DGREEN + "[SVouch]" + BLUE + "Application description");
					}
					if(i == 1){
					sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "-[Vouchers]-");
							}
					sender.sendMessage(DGREEN + "[SVouch]" + WHITE + (sCurrentLine));
				i++;
				}
				bR.close();}catch (Exception e){System.out.println("SVouch failed to read from an app");}
	
	}
	public void createApp(Player p, String[] args){        //player, args[1] = type of app, args[2..] = description
		int ID = giveID();
		String description = "";
		// Each word gets a leading space, e.g. args new, shop, sells, wood give " sells wood".
		for(int i=2; i<args.length; i++){
			description = description + " " + args[i];
		}
		// Only happens when no description words were given.
		if(description.length() < 1){description = description + " Generic Application";}
		String fname ="";
		// The description stays out of the name, so splitting on dots gives ID, player name, type
		// and "txt" as parts 0 to 3.
		fname = ID + "." + p.getName() + "." + args[1] + ".txt";
		writeApp(fname, description, true);
		p.sendMessage(DGREEN + "[SVouch]" + GREEN + "Application created!");
		}
	
	public void listApp(CommandSender sender, String filter1, String filter2){
		sender.sendMessage("Search Results:");
			// This branch covers open applications, taken whenever neither filter asks for closed
			// or accepted ones.
			if(!(filter1.equalsIgnoreCase("closed"))&&!(filter2.equalsIgnoreCase("closed"))&&
					!(filter1.equalsIgnoreCase("accepted"))){
			File dir = new File(rootD);
			String[] files = dir.list();
			for(int i = 0; i < files.length; i++){
				String[] parts = files[i].split("\\.");
			if(parts.length > 1){
				for(int j=0; j < parts.length; j++){

				// A file matches when any of its name segments equals filter1 case-insensitively.
				// With no second filter it prints at once; otherwise it prints for each segment
				// equal to filter2. E.g. "list shop" shows "7.Steve.shop.txt" once.
				if(parts[j].equalsIgnoreCase(filter1)){
					if(filter2.contains("nuttinguuuuuud")){
					sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "#[" + parts[0] + "] " + WHITE + parts[1] + "'s " + parts[2] + " -application");
					}
				for(int g=0; g < parts.length; g++){
					if(parts[g].equalsIgnoreCase(filter2)){
					sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "#[" + parts[0] + "] " + WHITE + parts[1] + "'s " + parts[2] + " -application");
					} 				
					
				}		
				}
			}if(filter1.contains("nuttinguuuuuud")){
				// With no first filter, every open file that has a dot in its name is listed.
				sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "#[" + parts[0] + "] " + WHITE + parts[1] + "'s " + parts[2] + " -application");
				}
			}
			}
			}
			if((filter1.equalsIgnoreCase("closed"))||(filter2.equalsIgnoreCase("closed"))||
					(filter1.equalsIgnoreCase("accepted"))){
			// filter0 becomes the other filter when one is "closed", e.g. "closed Steve" gives
			// "Steve"; with "accepted" it is the second filter if one is given, else "accepted",
			// and only accepted files are listed.
			String filter0 = "";
				
				if(filter1.equalsIgnoreCase("closed")){
					filter0 = filter2;
				}if(filter2.equalsIgnoreCase("closed")){
					filter0 = filter1;
					}
				if(filter1.equalsIgnoreCase("accepted")){
					filter0 = filter1;
					if(!(filter2.contains("nuttinguuuuuud"))&&!(filter2.equalsIgnoreCase("closed"))){filter0 = filter2;}
					}
			// In closed/, parts[3] is "txt" for a plain closed application and "accepted" for one
			// renamed by closeAppAccept, and that segment picks the tag.
			File dir = new File(rootD + "/" + "closed");
			String[] files = dir.list();
			for(int i = 0; i < files.length; i++){
				String[] parts = files[i].split("\\.");
			if(parts.length > 1){
				for(int j=0; j < parts.length; j++){
	
				// In accepted mode only files whose fourth segment is "accepted" may match, e.g.
				// "list accepted" matches that segment itself.
				if((parts[j].equalsIgnoreCase(filter0))&&((parts[3].contains("accepted"))||!(filter1.equalsIgnoreCase("accepted")))){
					if(!(parts[3].contains("accepted"))){
					sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "#[" + parts[0] + "] " + WHITE + parts[1] + "'s " + parts[2] + " -application"+ RED + "[CLOSED]");
					}if(parts[3].contains("accepted")){
						sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "#[" + parts[0] + "] " + WHITE + parts[1] + "'s " + parts[2] + " -application"+ GREEN + "[ACCEPTED]");

					}
				} 
				}if(filter2.contains("nuttinguuuuuud")){
					// Covers "/vouch list closed": filter0 is then the no-filter marker, so the
					// loop above matches nothing and this block lists every closed file with its
					// tag.
					if(!(filter1.equalsIgnoreCase("accepted"))){
					if(!(parts[3].contains("accepted"))){
						sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "#[" + parts[0] + "] " + WHITE + parts[1] + "'s " + parts[2] + " -application"+ RED + "[CLOSED]");
					}if(parts[3].contains("accepted")){
							sender.sendMessage(DGREEN + "[SVouch]" + GREEN + "#[" + parts[0] + "] " + WHITE + parts[1] + "'s " + parts[2] + " -application"+ GREEN + "[ACCEPTED]");
					}
					}
				}
			}
			}
		return;
		}}

	/**
	 * Returns six slots: the path relative to rootD, ID, player, type, fourth name segment, and
	 * "open" or "closed". app[0] stays null when nothing matches. The root folder is searched
	 * first, and closed/ only when no open file matched; within a folder the last match wins.
	 */
	public String[] lookupApp(String ID){
		String app[] = new String[6];
		File dir = new File(rootD);
		String[] files = dir.list();
		for(int i = 0; i < files.length; i++){
			String[] parts = files[i].split("\\.");
		if(parts.length > 1){
			// The ID is compared as a string against the first name segment, ignoring case.
			if(parts[0].equalsIgnoreCase(ID)){
				app[0] = files[i];
				app[1] = parts[0];
				app[2] = parts[1];
				app[3] = parts[2];
				app[4] = parts[3];
				app[5] = "open";
				} 
		}
		}

		if(app[0] == null){

			File dir2 = new File(rootD + "/" + "closed");
			String[] files2 = dir2.list();
			for(int i = 0; i < files2.length; i++){
				String[] parts = files2[i].split("\\.");
			if(parts.length > 1){
				if(parts[0].equalsIgnoreCase(ID)){
					// The "closed/" prefix lets callers open the file as rootD + "/" + app[0]
					// whatever its status.
					app[0] = "closed/"+ files2[i];
					app[1] = parts[0];
					app[2] = parts[1];
					app[3] = parts[2];
					app[4] = parts[3];
					app[5] = "closed";
					} 
				}
			}
		return app;
		}
		return app;
	}
	
	public void viewApp(CommandSender sender, String ID){
		String[] app = lookupApp(ID);
		if(app[0] != null){
			if(app[5].contains("open")){sender.sendMessage(DGREEN + "[SVouch]" + WHITE + "Viewing: " + app[2] + "'s " + app[3] + " -application");}
			// For closed files the fourth segment separates accepted ones from plainly closed
			// ones.
			if((app[4].contains("accepted"))&&(app[5].contains("closed"))){sender.sendMessage(DGREEN + "[SVouch]" + WHITE + "Viewing: " + app[2] + "'s " + app[3] + " -application"+ GREEN + "[ACCEPTED]");}
			if((!(app[4].contains("accepted")))&&(app[5].contains("closed"))){sender.sendMessage(DGREEN + "[SVouch]" + WHITE + "Viewing: " + app[2] + "'s " + app[3] + " -application" + RED + "[CLOSED]");}
			  readApp(app[0], sender);
		} 
		else{sender.sendMessage(DGREEN + "[SVouch]" + RED + "These aren't the droids you're looking for");}
		
	}

	public void closeApp(CommandSender sender, String ID, boolean ismod){
		String[] app = lookupApp(ID);
		if(app[0] != null){
			// The owner match is case-sensitive against the player segment of the file name; ismod
			// bypasses it.
			if((app[2].equals(sender.getName()))||(ismod)){
				sender.sendMessage(DGREEN + "[SVouch]" + WHITE + "Closed: " + app[2] + "'s " + app[3] + " -application");
				File f = new File(rootD + "/" + app[0]);
				// The file keeps its name, so its fourth segment stays "txt" and listApp and
				// viewApp tag it as closed.
				f.renameTo(new File(rootD + "/" + "closed/" + f.getName()));
			}else {sender.sendMessage(DGREEN + "[SVouch]" + RED + "Stop bossing me around, you don't have the rights to do that.");}
		}else{
				sender.sendMessage(DGREEN + "[SVouch]" + RED + "Stop nagging,");
				sender.sendMessage(DGREEN + "[SVouch]" + RED + "I would close it, if it existed..");
		}
	}

	public void closeAppAccept(CommandSender sender, String ID){
		String[] app = lookupApp(ID);
		if(app[0] != null){
				sender.sendMessage(DGREEN + "[SVouch]" + GOLD + "Accepted: " + app[2] + "'s " + app[3] + " -application");
				File f = new File(rootD + "/" + app[0]);
				// Putting "accepted" in place of the fourth segment is what listApp, viewApp and
				// lookupApp read as accepted status.
				f.renameTo(new File(rootD + "/" + "closed/" + app[1] + "." + app[2] + "." + app[3] +".accepted.txt"));
		}else{
				sender.sendMessage(DGREEN + "[SVouch]" + RED + "Stop nagging,");
				sender.sendMessage(DGREEN + "[SVouch]" + RED + "I would accept it, but it doesn't exist...");
		}
	}	
	
	public void vouchApp(CommandSender sender, String ID){

		// Each voucher's file holds two lines: the day of year and the year of their last counted
		// vouch.
		String fname2 = rootD + "/voucher/" + sender.getName() + ".txt";
		File f2 = new File(fname2);

		int doy = 0;//day of year
		int doyS = 0;
		int yyyy = 0;//year
		int yyyyS = 0;
		String[] app = lookupApp(ID);
		if(app[0] != null){
			// Owners cannot vouch for their own application.
			if(!(app[2].equals(sender.getName()))){

		//check	if at all exists yet
				if(!f2.exists()){

				try{
					BufferedWriter bW = null;     	
					bW = new BufferedWriter(new FileWriter(fname2));

					// Seeding 0 and 0 makes a first-time voucher pass the date check below.
					bW.write("0");
					bW.newLine();
					bW.write("0");
					bW.close();
					} catch (Exception e){System.out.println("Failed at writing vouchers file");}
				}
		//		Right now
    			Calendar rightNow = Calendar.getInstance();
		//		read last vouch date
				try{
				BufferedReader bR = new BufferedReader(new FileReader(fname2));
				doy = Integer.parseInt(bR.readLine());//doy
				yyyy = Integer.parseInt(bR.readLine());//yyyy
				bR.close();
				} catch (Exception e){System.out.println("Failed at reading vouchers file.");}
		//		compare	
				doyS = rightNow.get(Calendar.DAY_OF_YEAR);
				yyyyS = rightNow.get(Calendar.YEAR);

				// Blocks while the stored day and year are both at least today's, e.g. stored day
				// 120 of year Y blocks on day 120 of Y but allows day 121 or any day of a later
				// year.
				if((doy>=doyS)&&(yyyy>=yyyyS)){
					sender.sendMessage(DGREEN + "[SVouch]" + WHITE + "You have already vouched today. See you tomorrow!" );
				}else{
		//				read current app
						String lines[] = new String[5];
						int i = 0;
						try{
						BufferedReader bR = new BufferedReader(new FileReader(rootD + "/" + app[0]));
						String sCurrentLine;
							while ((sCurrentLine = bR.readLine()) != null) {
								lines[i] = sCurrentLine;
								i++;
							}
							bR.close();
							}catch (Exception e){System.out.println("Fail2");}
						// A fresh application has only its description line, so the voucher list
						// starts empty.
						if(i<2){
							lines[1] = "";
							}
						
						
						Boolean hasVouch = false;
						// Voucher names are the dot-separated segments and are compared
						// case-sensitively with the sender's name.
						String[] parts = lines[1].split("\\.");

						if (parts.length > 0){
							for(int c = 0; parts.length > c; c++){
							if(parts[c].equals(sender.getName())){
								hasVouch = true;
							}
				
						}
						if(!(hasVouch)){
						   // Appends ".name", e.g. "" becomes ".Steve", then ".Steve.Alex".
						   lines[1] = lines[1] + "." + sender.getName();
		//			update dates
				try{
						BufferedWriter bW = null;     	
						bW = new BufferedWriter(new FileWriter(fname2));

						// The date is stored only for a new vouch, so repeating a vouch on the
						// same application does not use up the day.
						bW.write(Integer.toString(doyS));
						bW.newLine();
						bW.write(Integer.toString(yyyyS));
						bW.close();
						} catch (Exception e){System.out.println("Failed at writing vouchers file.");}
						} 
						
						}
		//				maths and write
						BufferedWriter bW = null;
						try{

							// The file is rewritten with three lines on both paths, including when
							// the sender had already vouched.
							bW = new BufferedWriter(new FileWriter(rootD + "/" + app[0]));
							
					    	bW.write(lines[0]);
					    	bW.newLine();
					    	bW.write(lines[1]);
					    	bW.newLine();
					    	// The leading dot makes the split produce one empty segment, e.g.
					    	// ".Steve.Alex" gives 3 parts and 2 is written; "" gives 1 part and 0
					    	// is written.
					    	int votes = lines[1].split("\\.").length;

							bW.write(Integer.toString(votes-1));
							bW.close();
							} catch (Exception e){System.out.println("Fail1");}
						
						if(hasVouch){sender.sendMessage(DGREEN + "[SVouch]" + WHITE + "You have already vouched for this app.");
						}else{sender.sendMessage(DGREEN + "[SVouch]" + GOLD + "Succesfully vouched!");}
				}
			}else {sender.sendMessage(DGREEN + "[SVouch]" + RED + "Please try to act a bit more like the owner of the app, and maybe I'll let you delete it?");}
		} else {sender.sendMessage(DGREEN + "[SVouch]" + RED + "Could this app be like,");
				sender.sendMessage(DGREEN + "[SVouch]" + RED + "any more nonexistant?");}
		
	}	
}
