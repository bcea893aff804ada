/*
 * Shows the repliks (Link entries) of the open document in a lazy list and lets the user edit the
 * local account's username and the selected replik's nickname. onCreate wires the views and hands
 * the shared replikItems list to a ReplikAdapter, which binds each Link to a ReplikItemView row.
 * Clicking a row's name goes through the list selector to onSelect, and onSelect calls showReplik
 * to load that replik into the nickname field. The updatingText flag is set around programmatic
 * text loads so the two TextWatchers do not write those values back into the model. A reload with
 * a changed key refills the list.
 */
package com.JalnoVo.Parole.Android.File;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.list.PlainList;
import app.serial.DateTime;
import app.serial.PersistentList;

import com.JalnoVo.Android.Tools.ContextMenuBuilder;
import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.DialogLauncher;
import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Android.Tools.StatusBlinker;
import com.JalnoVo.Android.Widget.AutoSizeText;
import com.JalnoVo.Android.Widget.ImageFitView;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.SelfScrollableContainer;
import com.JalnoVo.Android.Widget.ToggleListener;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.EntryTask;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.StatusIcons;
import com.JalnoVo.Parole.Link;
import com.JalnoVo.Parole.Node2;

//--------------------
// Klasse ActivityReplikList
//--------------------

public class ActivityReplikList extends ParoleActivity
{
   //-- Membervariable --
   //--------------------

   private ReplikSelector         selector;
   private LazyListView           replikList;
   /**
    * Package-visible because ReplikUnitResizer reads its current unit size from here when saving
    * it to the settings.
    */
   LazyListView.UnitResizer       unitResizer;
   
   /**
    * Given once to the adapter as its source. reloadItems clears and refills this same instance
    * rather than replacing it, so the adapter keeps seeing the current repliks.
    */
   private PlainList<Link>        replikItems = new PlainList<Link>();
   /**
    * Read once from options.showDetails() in onCreate. When true, each row's text gets the
    * replik's URL appended in parentheses.
    */
   private boolean                showNicknames;

   private EditText               localNameEdit;
   /**
    * Set to true only while code calls setText on the name fields, and always reset in a finally
    * block, so the afterTextChanged watchers can tell loads from user edits.
    */
   private boolean                updatingText;
   
   private View                   nickNameLabel;
   private EditText               nickNameEdit;
   /**
    * The replik chosen through the selector, or null when none is chosen. Nickname edits are
    * written into it.
    */
   private Link                   replik;
   
     
   //-- Klasse ReplikSelector --
   //--------------------------
   
   private class ReplikSelector extends LazyListView.Selector
   {
       /***** Konstruktoren *****/
       
       public ReplikSelector(LazyListView list) { list.super(); }
       
       /***** Ueberschreibungen *****/
       
       @Override
       public boolean onSelect(Object item)
       {
           // A null item clears the nickname editor, and a Link item fills it; any other item type
           // changes nothing.
           if (item == null)
               showReplik(null);
           else if (item instanceof Link)
               showReplik((Link) item);
           // Returns true in every case, including items that are neither null nor a Link.
           return true;
       }
   }
   
   
   //-- Klasse ReplikItemView --
   //---------------------------
   
   private class ReplikItemView extends SelfScrollableContainer implements ToggleListener
   {
       /***** Membervariable *****/
       
       private View          itemView = getLayoutInflater().inflate(R.layout.sync_dlg_replik, this, false);
       private AutoSizeText  nameView;
       private AutoSizeText  syncedView;
       private ImageFitView  iconView;
       private ImageFitView  statusView;
       private StatusBlinker syncUpdater;
       /**
        * The Link currently bound by the adapter. It is read by the click, menu and blinker
        * callbacks at the moment they run, so a recycled row acts on its new replik.
        */
       private Link          replik;
       
        /***** Konstruktoren *****/
       
       public ReplikItemView()
       {
           // The outer activity serves as the view context, and the layout inflated above is
           // attached as the only child here.
           super(ActivityReplikList.this);
           addView(itemView);
           nameView = findViewById(R.id.sd_replik_name);
           syncedView = findViewById(R.id.sd_replik_synced);
           iconView = findViewById(R.id.sd_replik_icon);
           statusView = findViewById(R.id.sd_replik_status);
           setupMenu();
           // Selection runs through the activity-wide selector, so the selector's onSelect, and
           // with it showReplik, runs for this row's current replik.
           nameView.setOnClickListener(new OnClickListener()
              {
                  public void onClick(View v) // Listener fuer B1-Klick
                  {
                      selector.select(replik);
                  }
              });
           // On each tick the synced text is rebuilt from the parent stamp, and it is left empty
           // when the stamp is null or the epoch. Ticks are ignored while no replik is bound.
           syncUpdater = new StatusBlinker(nameView, 25) {
               @Override
               protected void onTick()
               {
                   if (replik == null)
                       return;
                   DateTime synced = replik.getParentStamp();
                   if (DateTime.isNullOrEpoch(synced))
                       syncedView.setText("");
                   else
                       syncedView.setText(syncUpdater.format(synced));
               }
           };
           // Because the layout was inflated with this view as root but not attached, it already
           // carries layout params, so getLayoutParams is not null here and the row content can
           // fill the container's height.
           itemView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
           iconView.setOnClickListener(new OnClickListener()
           {
              public void onClick(View v) 
              { openTaskLink(); }
           });
       }
       
       /***** Membereditoren *****/
       
       private String describe() // gibt Beschreibung der Replik zurueck
       {
           // Without a replik the row reads "<null>". For example, display name "A" with
           // showNicknames on and URL "x" gives "A (x)", and with a null URL it gives just "A".
           if (replik == null)
               return "<null>";
           String res = replik.getDisplayName();
           if (showNicknames)
           {
               String url = replik.getUrl();
               if (url != null)
                   res = res + " (" + url + ")";
           }
           return res;
       }
      
       /**
        * The order of checks matters: root and locked states win over dirty, and state is
        * consulted last. For example, an unlocked, clean replik with state 2 gets the deaktiv
        * image, and any state other than 1 or 2 gets remote. A return of 0 means no replik.
        */
       private int getIconRes()
       {
           if (replik == null)
               return 0;
           if (replik.isRoot())
               return R.drawable.img_replarten_local;
           else if (replik.isLockedWithoutUrl())
               return R.drawable.img_replarten_local;
           else if (replik.isLockedWithUrl())
               return R.drawable.img_replarten_server;
           else if (replik.isDirty())
               return R.drawable.img_replarten_preaktiv;
           else
           {
               byte state = replik.getState();
               if (state == 1)
                   return R.drawable.img_replarten_inaktiv;
               else if (state == 2)
                   return R.drawable.img_replarten_deaktiv;
               else
                   return R.drawable.img_replarten_remote;
           }
       }
       
       /**
        * Updates the text, password icon and status icon from the current replik. It is called
        * after binding, toggling, freezing and password edits.
        */
       private void refresh() // aktualisiere Ansicht
       {
           nameView.setText(describe());
           updateIcon();
           updateStatusIcon();
       }
       
       /**
        * Opens ActivityClassic on the replik's password and writes the edited entry back only when
        * the task finishes with true. Returns false without a replik, which the info menu action
        * passes on as its result.
        */
       private boolean openTaskLink() // oeffnet Task-Link
       {
           if (replik == null)
               return false;
           ActivityReplikList.this.startTask(ActivityClassic.class, new EntryTask() {
               {
                   // This instance initializer runs when the task is created, so the entry starts
                   // from the password the replik has at launch time.
                   entry = replik.getPassword();
               }

               @Override public String getTitle()
               { return ReplikItemView.this.getResources().getString(R.string.arl_task_link); }
            
               @Override protected void onFinished(boolean state)
               {
                   if (state == false)
                       return;
                   replik.setPassword(entry);
                   refresh();
               }
           });
           return true;
       }

       private void updateIcon() // Icon je nach Passwort
       {
           if (replik == null)
               return;
           // The icon view is hidden (GONE) whenever StatusIcons.setIcon reports false for this
           // password.
           Node2 pass = replik.getPassword();
           iconView.setVisibility(StatusIcons.setIcon(pass, iconView) 
                   ? View.VISIBLE : View.GONE);
       }

       private void updateStatusIcon() // Status Icon
       {
           int iconRes = getIconRes();
           // A result of 0 only happens without a replik, and then the previous image is kept.
           if (iconRes != 0)
               statusView.setImageResource(iconRes);
       }

       @Override
       protected void onMeasure(int widthMeasureSpec,
               int heightMeasureSpec)
       {
           // The offered width becomes an upper bound. For example, EXACTLY 400 turns into AT_MOST
           // 400, so the row may be narrower but never wider, while the height spec passes through
           // unchanged.
           int width = View.MeasureSpec.getSize(widthMeasureSpec);
           widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
                   View.MeasureSpec.AT_MOST);
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       }

       @Override
       public void setLazySelected(boolean state)
       {
           // Selection is also passed to the inflated layout and the name view so their
           // selected-state appearance follows the row.
           super.setLazySelected(state);
           itemView.setSelected(state);
           nameView.setSelected(state);
       }

       /***** geerbte Interfacemethoden *****/

       // void ToggleListener.onToggle(boolean)
       
       @Override
       public void onToggle(boolean enabled)
       // Name: onToggle() / public
       // Inhalt: aktualisiert Ansicht bei Aktivierung
       // aufgerufen von: ToggleListener
       {
           // Only enabling triggers a refresh, and disabling leaves the view as it is.
           if (enabled)
               refresh();
       }

        /***** Kommandos *****/

        void bind(Link replik_)
        // Name: bind() / package
        // Inhalt: setzt Replik
        {
            // Called by the adapter for each bound item. A non-null replik starts the sync
            // blinker, and a null replik clears the synced text instead.
            replik = replik_;
            refresh();
            if (replik != null)
                syncUpdater.start();
            else
                syncedView.setText("");
        }
        
        Link getReplik()
        { return replik; }
        
       
        private void setupMenu()
        // Name: setupMenu() / private
        // Inhalt: baut Menu auf
        {
           // The context menu gets this row's replik as its item, and prepare returns false when
           // no replik is bound.
           ContextMenuBuilder menu = new ContextMenuBuilder(nameView, R.menu.replik_zeile) {
               @Override
               protected boolean prepare(AppContext.MenuContext context)
               {
                   context.item = replik;
                   return (context.item != null);
               }
            };
            // Registered with the activity's app context.
            ActivityReplikList.this.appContext.register(menu);
            menu.addAction(R.id.menuItemReplik_sperren, new MenuAction() 
            {
                {
                    // Lets isEnabled replace the title each time, so the same item reads as lock
                    // or unlock.
                    dynamicTitle = true;
                }

                @Override
                public boolean isEnabled(MenuItem item) // darf aktiv sein
                {
                    if (replik == null)
                        return false;
                    // Locked repliks cannot be frozen or unfrozen, so the item is disabled for
                    // them. execute repeats the check in case the state changed.
                    if (replik.isLocked())
                        return false;
                    // State 2 counts as frozen here, the same state that getIconRes shows with the
                    // deaktiv image.
                    if (replik.getState() == 2)
                        item.setTitle(R.string.arl_menuItemReplikEntsperren);
                    else 
                        item.setTitle(R.string.arl_menuItemReplikSperren);
                    return true;
                } // isEnabled()
                
                @Override
                public boolean execute(MenuItem item) // Item ausgeloest
                {
                    if (replik == null)
                        return false;
                    if (replik.isLocked())
                        return false;
                    // Toggles the state: a frozen replik is unfrozen and any other is frozen, then
                    // the row is refreshed so its icon shows the new state.
                    if (replik.getState() == 2)
                        replik.unfreeze();
                    else
                        replik.freeze();
                    refresh();
                    return true;
                } // execute()
               });
            menu.addAction(R.id.menuItemReplik_info, new MenuAction() {
                           @Override
                           public boolean isEnabled(MenuItem item)
                           { return replik != null; }
                           @Override
                           public boolean execute(MenuItem item)
                           { return openTaskLink(); }
            });
            menu.addAction(R.id.menuItemReplik_details, new MenuAction() {
                @Override
                public boolean isEnabled(MenuItem item)
                { return replik != null; }
                @Override
                public boolean execute(MenuItem item)
                {
                    if (replik == null)
                        return false;
                    // Shows a details dialog for the replik. Nothing happens when it closes.
                    new DialogLauncher<ReplikDetailsDialog>(ActivityReplikList.this.appContext) {
                        @Override
                        public ReplikDetailsDialog createDialog()
                        { return new ReplikDetailsDialog(replik); }
                        @Override
                        public void onClosed(ReplikDetailsDialog result) {}
                    }.launch();
                    return true;
                }
            });
        } // setupMenu()

    }
   
    //-- Klasse ReplikDetailsDialog --
    //---------------------------------
    
    private class ReplikDetailsDialog extends Dialog
    {
        /***** Membervariable *****/
        
        private Link replik; // Replik
        private TextView syncedView;
        /**
         * Created only when the replik has a non-epoch parent stamp, so it stays null otherwise.
         */
        private StatusBlinker syncUpdater;
        
         /***** Konstruktoren *****/
        
        public ReplikDetailsDialog(Link replik_)
        {
            // Uses the app context's Context, the same one the details menu's DialogLauncher is
            // built with.
            super(ActivityReplikList.this.appContext.getContext());
            if (replik_ == null)
            {
                // A null replik dismisses the dialog at once and leaves the content unset.
                dismiss();
                return;
            }
            replik = replik_;
            setContentView(R.layout.replik_details);
            setTitle(R.string.arl_details_header);
            ((TextView) findViewById(R.id.rdd_name)).setText(replik.getDisplayName());
            ((EditText) findViewById(R.id.rdd_nickName)).setText(replik.getName());
            syncedView = findViewById(R.id.rdd_synced);
            DateTime synced = replik.getParentStamp();
            if (DateTime.isNullOrEpoch(synced))
                syncedView.setText(R.string.arl_synced_never);
            else 
            {
                // The captured stamp is effectively final, so the relative text is re-formatted on
                // each tick from the same time. When there is no stamp, the fixed "never" string
                // is shown and no blinker runs.
                syncUpdater = new StatusBlinker(syncedView, 25) {
                    @Override
                    protected void onTick()
                    { syncedView.setText(syncUpdater.format(synced)); }
                };
                syncUpdater.start();
            }
        }
    }
    
    //-- Klasse ReplikAdapter --
    //-------------------------
    
    private class ReplikAdapter extends LazyListAdapter<Link, ReplikItemView>
    {
        /***** geerbte Methoden *****/
        
        @Override
        protected int getLayoutId(Link item) 
        { return 0; }

        /**
         * Rows are built in code, which is why getLayoutId returns 0. The item is not used here
         * because bindItem supplies it afterwards.
         */
        @Override
        protected ReplikItemView createView(Link item)
        { return new ReplikItemView(); }

        @Override
        protected void bindItem(ReplikItemView holder, Link item) 
        { holder.bind(item); }

        /**
         * Lets the list map a row view back to its Link, for example for selection.
         */
        @Override
        protected Link getItemFromView(ReplikItemView holder) 
        { return holder.getReplik(); }
    }
    
    //-- Kommandos --
    //---------------
    
    private void setupMenu()
    // Name: setupMenu() / private
    // Inhalt: baut Menu auf
    {
        // Sets the activity's menu resource, then calls disableWithoutFile and disableWithoutLogin
        // on a SessionPreparer.
        setMenuResource(R.menu.activity_replik_list);
      
        SessionPreparer r = new SessionPreparer();

        r.disableWithoutFile();
        r.disableWithoutLogin();
    } // setupMenu()
    
    private void reloadItems()
    { 
        // The list is cleared first, so with no document or no replik list it stays empty rather
        // than keeping old entries.
        replikItems.clear();
        PersistentList<Link> list = (document == null) 
                ? null : document.getRepliks();
        if (list != null)
            replikItems.addAll(list);
    }
    
    private void showReplik(Link replik_)
    {
        // Clearing the selection only disables the editor and unselects the label, and the old
        // nickname text stays visible.
        replik = replik_;
        if (replik == null)
        {
            nickNameEdit.setEnabled(false);
            nickNameLabel.setSelected(false);
        }
        else
        {
            nickNameEdit.setEnabled(true);
            nickNameEdit.setFocusable(true);
            nickNameEdit.setFocusableInTouchMode(true);
            nickNameLabel.setSelected(true);
            // The flag keeps the nickname watcher from writing the loaded name straight back into
            // the replik and re-laying out the list.
            try
            {
                updatingText = true;
                nickNameEdit.setText(replik.getName());
            } finally { updatingText = false; }
        }
    }
    
    private void loadLocalName()
    // Iname: loadLocalName() / private
    // Inhalt: laedt Local-Namen
    {
        // Does nothing without a document, and shows an empty string when the document has no
        // account.
        if (document == null)
            return;
        try
        {
            updatingText = true;
            Link local = document.getAccount();
            localNameEdit.setText((local == null)
                    ? "" : local.getUsername());
        }
        finally { updatingText = false; }
    } // loadLocalName()
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_dlg_file);
        
        showNicknames = options.showDetails();
        replikList = findViewById(R.id.sd_replikList);
        // Unit size is limited to between 10 and 90 with real-time updates, starts from the stored
        // setting, and the resizer writes changes back to that setting.
        unitResizer = new ReplikUnitResizer(this, replikList, 10f, 90f, true);
        replikList.setUnitResizer(unitResizer);
        unitResizer.setUnitSize(AppSettings2.syncDialog.replikUnitSize.get());
        selector = new ReplikSelector(replikList);
        replikList.setSelector(selector);

        localNameEdit = findViewById(R.id.sd_localName);
        localNameEdit.addTextChangedListener(new TextWatcher()
            {
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void afterTextChanged(Editable s)
                {
                    // Only user edits reach the account. The change is dropped when there is no
                    // document or no account.
                    if (updatingText == false)
                    {
                        if (document == null)
                            return;
                        Link local = document.getAccount();
                        if (local == null)
                            return;
                        local.setUsername(s.toString());
                    }
                }
            });
        localNameEdit.setOnClickListener(new View.OnClickListener()
           {
               public void onClick(View v)
               {
                   // Focus is enabled on demand and then requested, so a click turns the field
                   // into an editable one.
                   localNameEdit.setFocusable(true);
                   localNameEdit.setFocusableInTouchMode(true);
                   localNameEdit.requestFocus();
               }
           });
        
        nickNameLabel = findViewById(R.id.sd_nickNameLabel);
        nickNameEdit = findViewById(R.id.sd_nickName);
        nickNameEdit.addTextChangedListener(new TextWatcher()
            {
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void afterTextChanged(Editable s)
                {
                    // Only user edits are written, and only while a replik is selected. The list
                    // is then laid out again for the renamed row.
                    if (updatingText == false)
                       if (replik != null)
                       {
                           replik.setName(s.toString());
                           replikList.requestLayout();
                       }
                }
            });
        
        // The adapter gets replikItems before reloadItems fills it, and showReplik(null) relies on
        // the nickname views found above.
        LazyListAdapter<Link, ReplikItemView> adapter = new ReplikAdapter();
        replikList.setItems(adapter);
        adapter.setSource(replikItems);
        reloadItems();
        loadLocalName();
        showReplik(null);
        
        new DialogActivity.HeaderButton().setImage(R.drawable.btn_listofrepl);
        setMainList(replikList);
        setupMenu();
    } // onCreate()
    
    @Override
    protected void onReloadRequested(boolean keyChanged)
    {
        // Items are re-read only when the key changed; other reloads just go to the parent class.
        super.onReloadRequested(keyChanged);
        if (keyChanged)
            reloadItems();
    }
}
// Ende Klasse ActivityReplikList
