/*
 * Holds the program's display colors as one shared instance that is loaded from and saved to a
 * file with Java object serialization. init(File) reads the stored object and falls back to
 * built-in defaults when reading fails for any reason, while init() always replaces the instance
 * with defaults. getInstance works only after one of the init calls has run. resetToDefault
 * restores every color field in place, and save writes the current instance back to a file.
 */
package com.velvefen.ringbus.config.colors;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Colors implements Serializable {

	private static final long serialVersionUID = 1122334455L;
	private static final Color COLOR_FREEZE = new Color(37, 202, 255);
	private static final Color COLOR_BAE = new Color(227, 122, 8);
	private static Colors instance;
	public Color alarmColor;
	public Color deadColor;
	public Color baeColor;
	public Color neutralColor;
	public Color openColor;
	public Color closeColor;
	public Color diOnColor;
	public Color diOffColor;
	public Color doOnColor;
	public Color doOffColor;
	public Color freezeColor;

	public static void init(File file) {
		// Once an instance exists, later init(File) calls change nothing, so an instance set by
		// init() is never overwritten from a file.
		if (instance == null) {
			ObjectInputStream objInputStream = null;
			try {
				objInputStream = new ObjectInputStream(new FileInputStream(file));
				instance = (Colors) objInputStream.readObject();
				// Deserialization leaves a field null when the stream holds no value for it, so a
				// stored object without freezeColor gets the default here.
				if (instance.freezeColor == null) {
					instance.freezeColor = COLOR_FREEZE;
				}
			} catch (Exception ex) {
				// A missing file, an unreadable stream or an object of another class all end here
				// and yield the defaults.
				instance = new Colors();
			} finally {
				if (objInputStream != null) {
					try {
						objInputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	public static void init() {
		instance = new Colors();
	}
	

	public static Colors getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Colors not initialized.");
		}
		return instance;
	}

	private Colors() {
		resetToDefault();
	}
	
	/**
	 * The method is final because the constructor calls it.
	 */
	public final void resetToDefault() {
		openColor = Color.GREEN;
		closeColor = Color.RED;
		alarmColor = Color.YELLOW;
		deadColor = Color.WHITE;
		baeColor = COLOR_BAE;
		neutralColor = Color.GRAY;
		
		diOnColor = Color.GREEN;
		diOffColor = Color.GRAY;
		doOnColor = Color.GREEN;
		doOffColor = Color.GRAY;
		
		freezeColor = COLOR_FREEZE;
	}


	public void save(File file) {
		ObjectOutputStream objOutputStream = null;
		try {
			objOutputStream = new ObjectOutputStream(new FileOutputStream(file));
			objOutputStream.writeObject(this);
			objOutputStream.flush();
		} catch (Exception ex) {
			// Write failures are only logged, and the caller gets no signal of them.
			Logger.getLogger(Colors.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			if (objOutputStream != null) {
				try {
					objOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
