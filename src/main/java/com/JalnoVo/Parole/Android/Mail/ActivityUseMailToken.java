/*
 * Imports mail tokens typed or pasted into a text field and lists the identities this produces.
 * The button runs a TokenImportTask that fills the shared identities list, which the adapter
 * displays. When the task succeeds, the unmatched tokens are written back into the field, and the
 * created-message and not-found views are switched to match. Tapping a row returns that identity's
 * key as the activity result, while each row's two toggles move the identity between the white and
 * black lists. The list scale is stored on pause and restored on resume.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import common.android.activity.data.IntentExtras;
import app.device.ClipboardHelper;
import app.list.PlainList;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.Android.Widget.AutoSizeText;
import com.JalnoVo.Android.Widget.ImageFitView;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.SelfScrollableContainer;
import com.JalnoVo.Android.Widget.ToggleListener;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppEvents;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.Modern.ActivityEasyKnoten;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.StructureManager;

import java.util.Objects;

public class ActivityUseMailToken extends ParoleActivity {

  /**
   * Carries the chosen identity's key, filled from getKey() in finishWithIdentity and written into
   * the result intent.
   */
  public static class IdentityResult extends IntentExtras {
    public final IntField identityKey = new IntField("identityKey", 0);
  }

  /**
   * Controls the size of the list units; its scale is saved to AppSettings2 in onPause and
   * reapplied in onResume, so it persists across visits.
   */
  private LazyListView.UnitResizer sizeAdjuster;
  /**
   * Read by IdentityRow.refresh only when a row gets a different identity, which is why
   * onConfigurationChanged forces refreshItems when the flag flips.
   */
  private boolean showIcons;
  private ClipboardHelper clipboardHelper;

  private EditText tokenInput;
  private Button useButton;
  private TextView notFoundView;
  private LazyListView createdList;
  private View createdMessage;

  //--- Objekte, die im Zusammenhang mit dem Einlesen/Import der Tokens ausgefuellt
  // werden

  private PlainList<MailIdentity> identities = new PlainList<MailIdentity>();

  /**
   * Registered on the shared identity list view; picking an identity there opens
   * ActivityEasyKnoten for it.
   */
  private class EasyKnotenOpener extends ItemListView<MailIdentity>.ItemListSelector {
    EasyKnotenOpener(ItemListView<MailIdentity> lv, DialogActivity aktivitaet) {
      // The qualified superclass call is required because ItemListSelector is an inner class of
      // ItemListView and needs an enclosing instance.
      lv.super(aktivitaet);
    }
    @Override
    public boolean onSelect(MailIdentity identity) {
      launchActivity(ActivityEasyKnoten.class, identity);
      return true;
    }
  }

  /*******************************************************************
   * Beim Auswaehlen des Einfuege-Menuepunkts wird der Text aus dem Zwischenspeicher ins Textfeld kopiert.
   */

  private void setupPasteMenu() {
    setMenuResource(R.menu.use_mail_token);
    new SessionPreparer().apply();
    // The paste item is enabled only while the clipboard holds text; executing it replaces the
    // field's content, and null or empty clipboard text leaves the field as it was.
    appContext.addMenuAction(R.id.menuItem_pasteText, new MenuAction() {
      @Override
      public boolean isEnabled(MenuItem item) {
        return clipboardHelper.hasClipboardText();
      }

      @Override
      public boolean execute(MenuItem item) {
        CharSequence clipboard = clipboardHelper.getClipboardText();
        if (clipboard != null && clipboard.length() >= 1)
          tokenInput.setText(clipboard);
        return true;
      }
    });
  }

  private void setupIdentitySelector() {
    // requireNonNull makes onCreate fail at once if AppEvents has no identity list view, rather
    // than failing later when a row icon is clicked.
    ItemListView<MailIdentity> lv = Objects.requireNonNull(AppEvents.identityListView);
    new EasyKnotenOpener(lv, this);
  }

  /*******************************************************************
   * Das Importieren ist in eine eigene Klasse ausgelagert.
   */

  protected void importTokens() {
    // The task adds to identities, the same list the adapter shows, so new rows appear once
    // createdList lays out again.
    String eintrag = tokenInput.getText().toString();
    new TokenImportTask(appContext, eintrag, document, identities) {
      @Override
      protected void onFinished() {
        // On failure the screen is left untouched, so the user's input stays in the field.
        if (!succeeded()) return;
        // This counts every identity in the shared list, not only those from this run, and the
        // message is never hidden again here.
        final int anz = identities.size();
        if (anz > 0) createdMessage.setVisibility(View.VISIBLE);
        createdList.requestLayout();
        // Only the tokens that matched nothing remain in the field, one per line, so the user can
        // correct them and import again.
        tokenInput.setText(getNotFound("\n"));
        notFoundView.setVisibility(!hasNotFound() ? View.GONE : View.VISIBLE);
      }
    }.start();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Compares the old and new flag so the list is refreshed only when the resource value actually
    // changes.
    boolean alt = showIcons;
    showIcons = getResources().getBoolean(R.bool.at_show_icons);
    if (alt != showIcons) createdList.refreshItems();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_use_mail_token);

    clipboardHelper = new ClipboardHelper(this);

    tokenInput = findViewById(R.id.aumt_token);
    useButton = findViewById(R.id.aumt_btnUse);
    notFoundView = findViewById(R.id.aumt_notFound);
    createdMessage = findViewById(R.id.aumt_msgErzeugt);

    notFoundView.setVisibility(View.GONE);
    createdMessage.setVisibility(View.GONE);

    useButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clears any previous not-found notice; it reappears only if the finished import reports
        // unmatched tokens.
        notFoundView.setVisibility(View.GONE);
        importTokens();
      }
    });

    createdList = findViewById(R.id.aumt_erzeugte);
    // The resizer is an inner instance bound to createdList, and its size-changed callback is
    // empty, so this activity does nothing when the unit size changes.
    sizeAdjuster = Objects.requireNonNull(createdList).new UnitResizer(30f, 210f, true) {
      @Override
      public void onUnitSizeChanged(int pxSize) {
      }
    };
    createdList.setScrollPadding(new RectF(0f, 0f, 0f, 0f));
    createdList.setUnitResizer(sizeAdjuster);
    // This starting scale lasts only until onResume, which runs after onCreate and applies the
    // stored scale.
    sizeAdjuster.setScale(100);

    IdentityListAdapter adapter = new IdentityListAdapter();
    createdList.setItems(adapter);
    // The adapter keeps a reference to identities rather than a snapshot, which is how later
    // imports reach the list.
    adapter.setSource(identities);

    setupPasteMenu();
    setupIdentitySelector();
  }

  //--- jetzt sind Listen dran

  private class IdentityRow extends SelfScrollableContainer implements ToggleListener {

    private IdentityIcons identityIcon;
    private AutoSizeText nameText;
    private AutoSizeText extraText;
    private ImageFitView whiteToggle;
    private ImageFitView blackToggle;
    private View scrollingArea;
    private MailIdentity identity;

    /**
     * The row is built in code rather than inflated from XML, so after inflating its children into
     * itself it calls onFinishInflate explicitly to look up its views and attach the listeners.
     */
    public IdentityRow() {
      super(ActivityUseMailToken.this);
      getLayoutInflater().inflate(R.layout.easy_identity_zeile, this);
      onFinishInflate();
    }

    private ActivityUseMailToken getOuter() {
      return ActivityUseMailToken.this;
    }

    private MailIdentity getIdentity() {
      return identity;
    }

    @Override
    protected void onFinishInflate() {
      super.onFinishInflate();

      identityIcon = findViewById(R.id.eiz_icon);
      identityIcon.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AppEvents.identityListView.matches(v, getIdentity());
        }
      });
      nameText = findViewById(R.id.eiz_name);
      extraText = findViewById(R.id.eiz_zusatz);

      scrollingArea = findViewById(R.id.eiz_scrolling);
      scrollingArea.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // If the row has no identity yet, finishWithIdentity returns false and the activity
          // stays open.
          getOuter().finishWithIdentity(getIdentity());
        }
      });

      whiteToggle = findViewById(R.id.eiz_listWhite);
      blackToggle = findViewById(R.id.eiz_listBlack);
      // Die Schalter verschieben die Identity zwischen Liste 25 (weiss) und 26 (schwarz).
      whiteToggle.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The checked state is read before the final toggle, so a checked switch means "remove".
          // Adding to white also removes list 27 and unchecks black, keeping the two switches
          // exclusive.
          Node2 identity = getIdentity();
          // A row without an identity ignores the click, and the switch is not flipped.
          if (identity == null) {
            return;
          } else if (whiteToggle.isChecked()) {
            identity.removeFromList(25);
          } else {
            identity.addToList(new StructureManager(document).fetchNode(25));
            identity.removeFromList(27);
            if (blackToggle.isChecked()) {
              blackToggle.toggle();
              identity.removeFromList(26);
            }
          }
          whiteToggle.toggle();
        }
      });

      blackToggle.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // This mirrors the white switch: adding to black removes list 27 and, if white was
          // checked, unchecks it and removes list 25.
          Node2 identity = getIdentity();
          if (blackToggle.isChecked()) {
            identity.removeFromList(26);
          } else {
            identity.addToList(new StructureManager(document).fetchNode(26));
            identity.removeFromList(27);
            if (whiteToggle.isChecked()) {
              whiteToggle.toggle();
              identity.removeFromList(25);
            }
          }
          blackToggle.toggle();
        }
      });
    }

    @Override
    public void refresh(boolean changed) {
      // With changed false nothing is updated, so rebinding the same identity keeps the switch
      // states as the user left them.
      if (identity == null) return;
      if (changed) {
        IdentityIconList icons = new IdentityIconList(identity);
        identityIcon.setList(icons);
        whiteToggle.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        blackToggle.setVisibility(showIcons ? View.VISIBLE : View.GONE);

        // The visible name and the secondary line both come from the TokenInfo built for this
        // identity.
        IdentityTokenBuilder nameGen = new IdentityTokenBuilder(identity, null);
        IdentityTokenBuilder.TokenInfo tokenInfo = nameGen.build();
        nameText.setText(tokenInfo.name);
        extraText.setText(tokenInfo.details);
        whiteToggle.setChecked(identity.isInList(25));
        blackToggle.setChecked(identity.isInList(26));
      }
    }

    public void setIdentity(MailIdentity identity) {
      // Identities are compared by reference. Binding the same object again gives refresh(false),
      // a no-op, while a different object redraws the icons, texts and switches.
      boolean reset = this.identity != identity;
      this.identity = identity;
      refresh(reset);
    }
  }

  /*******************************************************************
   * Der Adapter verknuepft die Identity-Zeilen mit einem Eintrag.
   */

  private class IdentityListAdapter
      extends LazyListAdapter<MailIdentity, IdentityRow> {
    @Override
    protected int getLayoutId(MailIdentity item) {
      // Every item reports the same id 0, because rows are constructed directly in createView.
      return 0;
    }

    @Override
    protected IdentityRow createView(MailIdentity item) {
      return new IdentityRow();
    }

    @Override
    protected MailIdentity getItemFromView(IdentityRow row) {
      // This is null for a row that has not yet been bound.
      return row.getIdentity();
    }

    @Override
    protected void bindItem(IdentityRow row, MailIdentity item) {
      row.setIdentity(item);
    }
  }

  private boolean isEasyMode() {
    return false;
  }

  /*******************************************************************
   * Beim Antippen einer Zeile wird die Identity als Ergebnis
   * zurueckgegeben und die Activity beendet.
   */

  private boolean finishWithIdentity(MailIdentity identity) {
    // A null identity means the row was never bound; the callers ignore the false result.
    if (identity == null) return false; // Fehler
    IdentityResult erg = new IdentityResult();
    erg.identityKey.set(identity.getKey());
    Intent rcIntent = new Intent();
    // The key travels in the result intent's extras, delivered together with RESULT_OK.
    erg.writeTo(rcIntent);
    setResult(RESULT_OK, rcIntent);
    finish();
    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Saving in onPause captures any scale changes made while the screen was visible.
    AppSettings2.mailSettings.tokenListScale.set(sizeAdjuster.getScale());
  }

  @Override
  protected void onResume() {
    super.onResume();
    sizeAdjuster.setScale(AppSettings2.mailSettings.tokenListScale.get());
    // This replaces whatever onConfigurationChanged read from resources, and rows pick up the new
    // value only on their next identity change.
    showIcons = isEasyMode();
  }
}
