/*
 * Reports whether a file's name, without its directory, is listed in blacklist_files.xml; an
 * unreadable list yields false.
 */
package com.dralafen.antivirus.security.blacklist;

import android.content.Context;

import java.io.File;
import java.util.List;

public class BlacklistFileChecker {

	public static boolean isBlacklisted(Context context, File file) {
		final List<String> blacklist = BlacklistStorage.readBlacklist(context,"blacklist_files.xml");
		if(blacklist.contains(file.getName())){
			return true;
		}else{
			return false;
		}
	}

}
