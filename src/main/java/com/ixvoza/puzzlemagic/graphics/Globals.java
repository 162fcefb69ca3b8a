/*
 * Static slots for the activity, graphics and game objects; getPreferences opens the private
 * "prefs" store and needs context set first.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.content.SharedPreferences;

public class Globals {
  static public GameActivity context;
  static public Graphics graphics;
  static public Game game;
  
  static public SharedPreferences getPreferences() {
    return(context.getSharedPreferences("prefs", GameActivity.MODE_PRIVATE));
  }
}
