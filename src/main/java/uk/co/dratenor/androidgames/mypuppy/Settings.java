/*
 * Keeps three app settings in static fields and stores them as three text lines in one file
 * through the game's FileIO, in the order sound flag, share counter, combined flag. load and save
 * must keep this same order.
 */
package uk.co.dratenor.androidgames.mypuppy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import uk.co.dratenor.androidgames.framework.FileIO;

public class Settings {
	
	public static boolean soundEnabled = true;
	public static int shareCount = 6;
	public static boolean alreadyCombined = false;
	
	public static void load(FileIO files){
		BufferedReader in = null;
		
		try {
			in = new BufferedReader(new InputStreamReader(files.readFile(".mypregnancy")));
			
			// A missing line or any text other than "true" parses as false. A missing or
			// non-numeric counter line throws NumberFormatException; fields assigned before it
			// keep their new values, and later ones keep their old values.
			soundEnabled = Boolean.parseBoolean(in.readLine());
			shareCount = Integer.parseInt(in.readLine());
			alreadyCombined = Boolean.parseBoolean(in.readLine());
			
			// A counter above 1000 is reset to 10; for example, 1001 becomes 10 while 1000 stays.
			if (shareCount > 1000)
				shareCount = 10;
		} catch (IOException e) {
			
		} catch (NumberFormatException e) {
			
		} 
		finally {
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {
					
				}
			}
		}
	}
	
	public static void save(FileIO files){
		
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(files.writeFile(".mypregnancy")));
			out.write(Boolean.toString(soundEnabled));
			out.newLine();
			out.write(Integer.toString(shareCount));
			out.newLine();
			// No newline follows the last value; readLine still returns it.
			out.write(Boolean.toString(alreadyCombined));
		} catch (IOException e) {
			
		} finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					
				}
			}
		}
	}

}
