/*
 * Reads blacklist files from app-private storage through two parsers and fills that storage from
 * bundled assets. Both readers start with an empty list and return it when opening or parsing
 * throws, so callers get an empty result instead of an exception. copyAssetBlacklist copies each
 * file in the assets folder blacklist to a private file of the same name.
 */
package com.dralafen.antivirus.security.blacklist;

import android.content.Context;
import android.content.res.AssetManager;

import com.dralafen.antivirus.security.helper.BlacklistListParser;
import com.dralafen.antivirus.security.helper.RangeXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BlacklistStorage {

	public static List<String> readBlacklist(Context context, String file) {

		List<String> blacklist = new ArrayList<String>();
		try {
			FileInputStream fis = context.openFileInput(file);
			blacklist = new BlacklistListParser().parse(fis);
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blacklist;
	}

	/**
	 * Same error handling as readBlacklist; sdkLevel is passed unchanged to RangeXmlParser.parse.
	 */
	public static List<Vulnerability> readBlacklistEntries(Context context, String file, int sdkLevel) {

		List<Vulnerability> dbVulns = new ArrayList<Vulnerability>();
		try {
			FileInputStream fis = context.openFileInput(file);
			dbVulns = new RangeXmlParser().parse(fis, sdkLevel);
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbVulns;
	}

	public static void copyAssetBlacklist(final Context context) {
		final AssetManager assetManager = context.getAssets();

		String[] blacklistFiles = null;

		try {
			blacklistFiles = assetManager.list("blacklist");
		} catch (final IOException e) {
		}

		for (String filename : blacklistFiles) 
		{
			InputStream in;
			FileOutputStream out;
			try {
				in = assetManager.open("blacklist" + File.separator + filename);
				// MODE_PRIVATE truncates any existing file of that name, including one written by
				// a download.
				out = context.openFileOutput(filename, Context.MODE_PRIVATE);
				copyStream(in, out);
				in.close();
				out.flush();
				out.close();
			} catch (final IOException e) {
			}
		}			
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		final byte[] buffer = new byte[1024];
		int read;
		// Copies until read returns -1; the caller closes both streams.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

}
