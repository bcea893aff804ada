/*
 * Shows the sync protocol as a resizable lazy list, one row per entry. onCreate gets the file
 * registry and the protocol and loads the protocol. It then reads the time unit names, restores
 * the item size from Settings, points the adapter at the protocol and builds the menu. onResume
 * hands the adapter to the list. Each row maps the entry's link through the file registry to a
 * name and a directory, shows the entry's error if it has one, and re-renders its timestamp on
 * every tick. Tapping a name opens that link, and a menu action empties the protocol.
 */
package com.JalnoVo.Parole.Android.Sync;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.Android.Tools.StatusBlinker;
import com.JalnoVo.Android.Widget.AutoSizeText;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.SelfScrollableContainer;
import com.JalnoVo.Android.Widget.ToggleListener;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.File.FileEntry;
import com.JalnoVo.Parole.Android.File.FileRegistry;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.Settings;

public class ActivitySyncProtokoll extends ParoleActivity {
  
  //============================================================
  //                      A DAPTER
  //============================================================
  
  
  /**
   * Relevantes Element im Protokoll
   */
  private class EintragView extends SelfScrollableContainer
      implements ToggleListener {
    
    /**
     * Entry currently shown, set by bind; null means the row ignores taps and refreshes.
     */
    private SyncEntry item;
    private View lineView;
    private AutoSizeText nameText, dirText, errorText, timeText;
    private StatusBlinker timeFormatter;
    
    public EintragView() {
      super(ActivitySyncProtokoll.this);
      // Inflated without attaching and then added by hand as the container's child.
      lineView = getLayoutInflater().inflate(R.layout.sync_eintrag_line, this, false);
      addView(lineView);
      
      nameText = (AutoSizeText) findViewById(R.id.sel_name);
      dirText = (AutoSizeText) findViewById(R.id.sel_dir);
      errorText = (AutoSizeText) findViewById(R.id.sel_error);
      timeText = (AutoSizeText) findViewById(R.id.sel_zeit);
      // Each tick re-renders the time text, so the age suffix keeps counting up while the row is
      // shown.
      timeFormatter = new StatusBlinker(timeText, 25) {
        @Override
        protected void onTick() {
          updateTimeText();
        }
      };
      
      nameText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (item == null) return;
          openSyncLink(item.getLink());
        }
      });
    }
    
    private void refresh() {
      // Without an entry or a link the row's texts are left as they are.
      if (item == null) return;
      String link = item.getLink();
      if (link == null) return;
      FileEntry fe = fileRegistry.find(link);
      // A link the registry does not know is shown raw, with an empty directory line.
      if (fe == null) {
        nameText.setText(link);
        dirText.setText(null);
      } else {
        nameText.setText(fe.getName());
        dirText.setText(fe.getDirectory());
      }
      // The error view is removed from the layout when the entry has no error and shown with its
      // text otherwise.
      if (item.getError() == null) {
        errorText.setVisibility(GONE);
      } else {
        errorText.setVisibility(VISIBLE);
        errorText.setText(item.getError());
      }
      updateTimeText();
    }
    
    public SyncEntry getSyncItem() {
      return item;
    }
    
    protected void updateTimeText() {
      if (item == null) return;
      String zeitText = timeFormatter.format(item.getTime());
      // Age in whole seconds, e.g. 90000 ms gives 90, so " [90 <unit 0>]" is appended.
      long diffS = item.getAge() / 1000;
      // Bei jungen Einträgen das Alter in Sekunden bzw. Minuten anhängen
      if (diffS < 2) zeitText += " [<2" + timeUnits[0] + "]";
      else if (diffS < 2 * 60) zeitText += " [" + diffS + " " + timeUnits[0] + "]";
      else if (diffS < 2 * 60 * 60) {
        // From 120 s up to just under 2 h the age is shown in minutes, e.g. 300 s gives " [5 <unit
        // 1>]"; at 7200 s and above nothing is appended.
        zeitText += " [" + (diffS / 60) + " " + timeUnits[1] + "]";
      }
      timeText.setText(zeitText);
    }
    
    /**
     * Selection is passed on to the inflated line and both texts so they draw their selected
     * state.
     */
    @Override
    public void setLazySelected(boolean selected) {
      super.setLazySelected(selected);
      lineView.setSelected(selected);
      nameText.setSelected(selected);
      dirText.setSelected(selected);
    }
    
    public void bind(SyncEntry item) {
      this.item = item;
      refresh();
    }
    
    @Override
    public void onToggle(boolean active) {
      // Rows redraw only when activated, not when deactivated.
      if (active) refresh();
    }
  }
  
  /**
   * Protokoll -> LazyListEntry
   */
  private class ProtokollAdapter extends LazyListAdapter<SyncEntry, EintragView> {
    
    @Override
    protected SyncEntry getItemFromView(EintragView view) {
      return view.getSyncItem();
    }
    
    @Override
    protected void bindItem(EintragView view, SyncEntry element) {
      view.bind(element);
    }
    
    @Override
    protected int getLayoutId(SyncEntry element) {
      // Always 0; createView builds every row itself from sync_eintrag_line.
      return 0;
    }
    
    @Override
    protected EintragView createView(SyncEntry element) {
      return new EintragView();
    }
  }
  
  
  private SyncProtocol protocolLog;
  private FileRegistry fileRegistry;
  /**
   * Unit names from R.array.zeitPlural: index 0 is used for seconds and index 1 for minutes.
   */
  private String[] timeUnits;
  
  private ProtokollAdapter adapter;
  private LazyListView listView;
  
  //===========================================================
  //                  M ENU
  //===========================================================
  
  private void setupMenu() {
    setMenuResource(R.menu.activity_sync_protokoll);
    
    new SessionPreparer().apply();
    
    menuHandler.addAction(R.id.menuItem_protokollClear,
        new MenuAction() {
          @Override
          public boolean isEnabled(MenuItem mi) {
            // Clearing is offered only while the protocol has entries.
            return protocolLog.size() > 0;
          }
          
          @Override
          public boolean execute(MenuItem mi) {
            // The emptied protocol is saved at once, and then the navigator refreshes the view.
            protocolLog.clear();
            protocolLog.save();
            navigator.refresh();
            return true;
          }
        });
  }
  
  /**
   * Öffnet den Link eines Protokolleintrags
   *
   * @param link Link des Eintrags
   * @return gefolgt?
   */
  private boolean openSyncLink(String link) {
    // A null link opens nothing and reports false.
    if (link == null) return false;
    navigator.open(link, null, 0, false,true);
    // Also turns off the showSyncProtocol setting inside a SessionTask.
    new SessionTask() {
      @Override
      protected void run(Session opener) {
        Settings.instance.showSyncProtocol.set(false);
      }
    };
    return true;
  }
  
  
  //======================================================================
  //                      L IFECYCLE
  //======================================================================
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sync_protokoll);
    
    fileRegistry = FileRegistry.get(this);
    protocolLog = SyncProtocol.get(this);
    // Loaded before the adapter uses the protocol as its source.
    protocolLog.load();
    
    timeUnits = getResources().getStringArray(R.array.zeitPlural);
    
    listView = (LazyListView)findViewById(R.id.asp_list);
    // The row size is restored from Settings, and the resizer writes each new size back, so the
    // size carries over between visits.
    listView.setItemSize(Settings.instance.syncListItemSize.get());
    listView.setUnitResizer(listView.new UnitResizer(20.0F, 200.0F, true) {
      @Override
      public void onResize(int newSize) {
        Settings.instance.syncListItemSize.set(newSize);
      }
    });
    
    adapter = new ProtokollAdapter();
    adapter.setSource(protocolLog);

    setupMenu();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // The adapter is handed to the list again on every resume, not only once in onCreate.
    listView.setItems(adapter);
  }
  
  @Override
  protected boolean allowsTitleEdit() {
    return false;
  }
  
  @Override
  protected boolean allowsRotation() {
    return false;
  }
}
