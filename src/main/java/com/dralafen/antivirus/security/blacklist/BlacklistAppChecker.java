/*
 * Reports whether a package name is listed in the private file blacklist_apps.xml; an unreadable
 * file gives an empty list and so false.
 */
package com.dralafen.antivirus.security.blacklist;

import android.content.Context;

import java.util.List;

public class BlacklistAppChecker {

	public static boolean isBlacklisted(Context context, String pckName) {
        final List<String> blacklist = BlacklistStorage.readBlacklist(context,"blacklist_apps.xml");
        if(blacklist.contains(pckName)){
            return true;
        }else{
            return false;
        }
	}

}
