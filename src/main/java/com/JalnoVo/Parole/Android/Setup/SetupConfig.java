package com.JalnoVo.Parole.Android.Setup;

import android.content.Context;

import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.StructureManager;

import app.callback.ValueCallback;

import java.util.ArrayList;

/**
 * Datenbasis für das Setup
 */
public class SetupConfig {
  
  /**
   * Holds the most recently constructed configuration.
   */
  public static SetupConfig instance;
  
  static {
    // The static initializer creates a default, so instance is non-null as soon as the class is
    // loaded.
    new SetupConfig();
  }
  
  /**
   * Die zuletzt erzeugte Konfiguration wird zur aktuellen Instanz
   */
  public SetupConfig() {
    // Every new SetupConfig replaces the global instance, so a subclass constructed later takes
    // effect.
    instance = this;
  }
  
  private ArrayList<SetupListener> listeners = new ArrayList<>();
  
  //===============================================================
  //                 A LLGEMEIN VORAB
  //===============================================================
  
  /**
   * Activity mit dem ersten Setup-Schritt
   */
  public Class<?> firstActivity = ActivitySetup1.class;
  public boolean showIntro = true;
  public boolean allowBack = true;

  public Class<?> loginActivity = null;

  //===============================================================
  //                 A BSCHLUSS
  //===============================================================

  /**
   * Ausführung nach dem Setup.
   */
  public ValueCallback<ParoleActivity.Session> onDone = null;

  //===============================================================
  //                 A LLGEMEIN NACHHER
  //===============================================================
  
  public String dataFolderName = "Data"; // Vorgabe
  public String dataFolderOverride = null; // Standard: keine
  public int rowHeight = 19;
  public int columnCount = 10;
  public boolean debugMode = false;
  public boolean dimSetup = false;
  public boolean enableSync = true;
  public boolean enableBackup = true;
  public boolean offline = false;
  public boolean showHelp = true;
  public boolean showTips = true;
  public boolean autoCheck = true;
  /** A locked safe stays locked where a screen part would ask for its password (MailControl). */
  public boolean skipUnlockPrompt = false;
  /**
   * Schirmbild für die Modul-Tour
   */
  public Class<?> tourActivity = ActivityTourKeypa.class;
  
  //===============================================================
  //                 F ÜR DIE NOTIFICATION
  //===============================================================
  
  public interface SetupListener {
    void onSetupStart(Context ctx);
  }
  
  /**
   * Listeners are called synchronously in list order on the caller's thread.
   */
  public void notifyListeners(Context ctx) {
    for (SetupListener sl:listeners) {
      sl.onSetupStart(ctx);
    }
  }
  
  /**
   * The full tree is built first, before the structure is imported into it.
   */
  public void applySettings(StructureManager mgr) {
    mgr.buildFullTree();
    mgr.importStructure();
  }
}
