/*
 * Shows a dialog that lists the apps able to receive the kind of data picked in a spinner. Each
 * change of the spinner stores the kind and reruns an ItemLoader. Its queryStep asks the
 * PackageManager for SEND and VIEW handlers, and its sortStep puts previously chosen apps first
 * according to the saved shareOrder. Clicking a row moves that app to the front of shareOrder and
 * dismisses the dialog. buildIntent then creates the intent for the kind the list was built with,
 * aimed at the chosen component.
 */
package com.JalnoVo.Parole.Android.Attach;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.jobs.Chainable;
import app.list.PlainList;

import app.util.StringUtils;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Android.Tools.MeasureHelper;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareSelectDialog extends Dialog {
  /**
   * Targets with a saved position (order >= 0) come first in ascending order, and the rest follow
   * by component key, ignoring case. Example: orders 2, -1 "b", 0, -1 "A" sort to 0, 2, "A", "b".
   */
  protected static final Comparator<ShareTarget> TARGET_ORDER = new Comparator<ShareTarget>() {
    @Override
    public int compare(ShareTarget lhs, ShareTarget rhs) {
      // steigende Zahlen
      if (lhs.order >= 0) {
        if (rhs.order < 0)  return -1;
        return lhs.order - rhs.order;
      }
      // ab jetzt: Besuchte vor Unbesuchte
      if (rhs.order >= 0)   return 1;
      // ab jetzt: Alphanumerische Bezeichnung
      return lhs.componentKey.compareToIgnoreCase(rhs.componentKey);
    }
  };

  public final AppContext context;
  private LazyListView list;
  private PackageManager packages;
  private Spinner kindSpinner;
  private Resources resources;
  private ShareTarget chosen;
  /**
   * Selected spinner position, also persisted in shareKind.
   */
  private int kindIndex;
  private AnhangProvider.IntentFactory intentFactory;
  private PlainList<ShareTarget> items = new PlainList<ShareTarget>();
  private ItemLoader<ShareTarget> loader;
  /**
   * Kind the current list was built for; buildIntent uses this rather than kindIndex so the intent
   * matches the targets shown.
   */
  private int kindIndexForIntent;

  private final Chainable queryStep = new Chainable() {
    @Override
    public Chainable next() {
      // WICHTIG: Art des Intents merken - bei Ändern der Wahl noch aktuell
      kindIndexForIntent = kindIndex;

      // SEND handlers are added without a duplicate check, and VIEW handlers whose component is
      // already listed are dropped, so an app that offers both appears once with the send action.
      addTargets(intentFactory.buildIntent(kindIndexForIntent, Intent.ACTION_SEND, true), false);
      addTargets(intentFactory.buildIntent(kindIndexForIntent, Intent.ACTION_VIEW, false), true);
      return sortStep;
    }

    private void addTargets(Intent intent, boolean doCheckUnique) {
      // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, as an implicit
      // startActivity would require.
      List<ResolveInfo> infos = packages.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_META_DATA);
      for (ResolveInfo info : infos) {
        addTarget(new ShareTarget(info, intent.getAction()), doCheckUnique);
      }
    }

    private void addTarget(ShareTarget t, boolean doCheckUnique) {
      // Targets with an empty label are never listed.
      if (StringUtils.isEmpty(t.label))  return;
      if (doCheckUnique) {
        // Linear scan, so each VIEW target costs one pass over all targets collected so far.
        for (ShareTarget st : loader.items) {
          if (StringUtils.equalsNullSafe(st.componentKey, t.componentKey))  return;
        }
      }
      loader.items.add(t);
    }
  };

  private final Chainable sortStep = new Chainable() {
    @Override
    public Chainable next() {
      // Positions are assigned from the saved list before sorting; targets missing from it keep -1
      // and go to the alphabetical tail, and a key listed twice ends with its later index.
      setOrder(AppSettings2.instance.shareOrder.get());
      Collections.sort(loader.items, TARGET_ORDER);
      return null;
    }

    private void setOrder(ArrayList<String> keys) {
      // Null means no choice has been saved yet, so every target sorts alphabetically.
      if (keys == null)  return;
      int order = 0;
      for (String key : keys) {
        setOrder(key, order++);
      }
    }

    private void setOrder(String key, int order) {
      for (ShareTarget ta : loader.items) {
        // Every target with this key gets the position, including SEND duplicates.
        if (StringUtils.equalsNullSafe(key, ta.componentKey))  ta.order = order;
      }
    }

  };

  /**
   * Zeile innerhalb der App-Auswahl
   */
  private class ShareLineView extends LinearLayout {
    private TextView labelView;
    private ImageView iconView;
    private ShareTarget target;
    MeasureHelper measurer;

    /**
     * Inflates the row layout into this view with attachToRoot true, so this LinearLayout is the
     * root of the row.
     */
    public ShareLineView() {
      super(context.activity);
      measurer = new MeasureHelper();
      context.activity.getLayoutInflater().inflate(R.layout.sharewith_select_line, this, true);
      iconView = findViewById(R.id.ssd_appIcon);
      labelView = findViewById(R.id.ssd_appLabel);
      setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Uses the target bound at click time, which changes when the adapter rebinds a reused
          // row.
          chooseTarget(target);
        }
      });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int ws, int hs) {
      // After normal measuring, the icon is measured again with the height spec for both
      // dimensions when the helper reports a positive size.
      super.onMeasure(ws, hs);
      measurer.setSpecs(ws, ws);
      if (measurer.result.getSize() > 0) {
        iconView.measure(hs, hs);
      }
    }

    public void bind(ShareTarget target) {
      this.target = target;
      // A null target leaves the previous icon and label on screen.
      if (this.target == null)  return;
      iconView.setImageDrawable(this.target.icon);
      labelView.setText(this.target.styledLabel);
    }

    public ShareTarget getTarget() {
      return target;
    }
  }

  /**
   * Adapter der App-Liste
   */
  private class ShareAdapter extends LazyListAdapter<ShareTarget, ShareLineView> {
    @Override
    protected ShareTarget getItemFromView(ShareLineView view) {
      return view.getTarget();
    }

    @Override
    protected void bindItem(ShareLineView view, ShareTarget item) {
      view.bind(item);
    }

    @Override
    protected ShareLineView createView(ShareTarget item) {
      // Each item gets a new row view; the item is applied later through bindItem.
      return new ShareLineView();
    }

    @Override
    protected int getLayoutId(ShareTarget item) {
      return 0;
    }
  }

  /**
   * Konstruktor
   */
  public ShareSelectDialog(AppContext context, AnhangProvider.IntentFactory intentFactory) {
    super(context.getContext(), R.style.ShareSelectTheme);
    this.context = context;
    setContentView(R.layout.sharewith_select_dialog);
    setTitle(R.string.txt_shareTitle);

    packages = context.activity.getPackageManager();
    this.intentFactory = intentFactory;
    resources = context.activity.getResources();
    list = findViewById(R.id.ssd_apps);

    // Art der weiterzugebenden Daten festlegen
    kindSpinner = findViewById(R.id.ssd_kind);
    // Spinner positions index this array and are passed to the intent factory as the kind.
    CharSequence[] strings = getContext().getResources().getTextArray(R.array.share_kind);
    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
      android.R.layout.simple_spinner_item, strings) {
      // Both the closed spinner and its dropdown rows are drawn with black text.
      @Override
      public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Get the view
        View view = super.getDropDownView(position, convertView, parent);

        if (view instanceof TextView) {
          // Set the Text Color black
          ((TextView) view).setTextColor(Color.BLACK);
        }
        return view;
      }
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // Get the view
        View view = super.getView(position, convertView, parent);

        if (view instanceof TextView) {
          // Set the Text Color black
          ((TextView) view).setTextColor(Color.BLACK);
        }
        return view;
      }
    };
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    kindSpinner.setAdapter(adapter);
    kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores and persists the kind, then reruns the loader, which clears and queries the
        // targets again for that kind.
        kindIndex = position;
        AppSettings2.instance.shareKind.set(position);
        loader.run();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    LazyListAdapter<ShareTarget, ShareLineView> dialogAdapter = new ShareAdapter();
    list.setItems(dialogAdapter);
    // The adapter shows items, the same list the loader uses as its source.
    dialogAdapter.setSource(items);

    // Liste mit App's zusammenstellen
    loader = new ItemLoader<ShareTarget>(items) {
      @Override
      protected void onFinished() {
        list.post(new Runnable() {
          @Override
          public void run() {
            list.setShowLeere(false);
          }
        });
      }

      @Override
      protected Chainable createStep() {
        return queryStep;
      }
    };
    // The query reads kindIndex when queryStep executes, not at this call.
    loader.run();
    kindIndex = AppSettings2.instance.shareKind.get();
    kindSpinner.setSelection(kindIndex);
  }

  public int getKindIndex() {
    return kindIndex;
  }

  /**
   * Hat der Anwender den "Senden in..." - Dialog abgewickelt, autosortieren
   */
  private void chooseTarget(ShareTarget ta) {
    // Moves the chosen key to the front of the saved order: a key at index 0 stays, a later key is
    // moved, and a missing key is inserted. Example: [a, b, c] with c chosen becomes [c, a, b].
    chosen = ta;

    ArrayList<String> order = AppSettings2.instance.shareOrder.get();
    if (order == null) {
      order = new ArrayList<String>();
      order.add(ta.componentKey);
    }
    else {
      int o = order.indexOf(ta.componentKey);
      if (o > 0) {  // an erste Stelle
        order.remove(o);
        order.add(0, ta.componentKey);
      }
      else if (o < 0) {  // neuer Eintrag
        order.add(0, ta.componentKey);
      }
    }
    // Saved before dismissing, so the next dialog sorts this app first.
    AppSettings2.instance.shareOrder.set(order);

    dismiss();
  }

  public Intent buildIntent() {
    // Null until a row is clicked, for example when the dialog was cancelled.
    if (chosen == null)  return null;
    // Built again with the chosen action and kindIndexForIntent, then aimed at the chosen
    // component by applyTo.
    Intent intent = intentFactory.buildIntent(kindIndexForIntent, chosen.action, true);
    chosen.applyTo(intent);
    return intent;
  }

  /**
   * Container mit Anwendungs-Infos
   */
  private class ShareTarget {
    /**
     * Flattened ComponentName, used for duplicate checks, ordering and the saved order.
     */
    public String  componentKey;
    public String  label;
    private String action;
    public CharSequence  styledLabel;
    public Drawable icon;
    /**
     * -1 means the target is not in the saved order.
     */
    public int order = -1;

    public ShareTarget(ResolveInfo root, String action) {
      this.action = action;
      label = root.activityInfo.loadLabel(packages).toString();
      // When the activity's label equals its class name, the application label is used instead.
      if (StringUtils.equalsNullSafe(label, root.activityInfo.name)) {
        label = root.activityInfo.applicationInfo.loadLabel(packages).toString();
      }
      icon = root.activityInfo.loadIcon(packages);
      componentKey = new ComponentName(root.activityInfo.packageName, root.activityInfo.name).flattenToString();

      SpannableStringBuilder sub = new SpannableStringBuilder();
      // A send or view prefix and a space come first, and only the label is bold. Example: a
      // four-character prefix gives from = 5 and a bold span from 5 to 5 + label length.
      if (Intent.ACTION_SEND.equals(action)) {
        sub.append(resources.getString(R.string.txt_shareSend));
      }
      else if (Intent.ACTION_VIEW.equals(action)) {
        sub.append(resources.getString(R.string.txt_shareView));
      }
      if (sub.length() > 0)  sub.append(' ');
      int from = sub.length();
      sub.append(label);
      sub.setSpan(new StyleSpan(Typeface.BOLD), from, from + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      styledLabel = sub;
    }

    /**
     * Equal when both component and action match, while the duplicate check in addTarget compares
     * only componentKey.
     */
    @Override
    public boolean equals(Object o) {
      if (!(o instanceof ShareTarget))   return false;
      ShareTarget t = (ShareTarget) o;
      return StringUtils.equalsNullSafe(componentKey, t.componentKey) && StringUtils.equalsNullSafe(action, t.action);
    }

    public void applyTo(Intent intent) {
      if (intent == null)  return;
      // Restores the component from its flattened key and sets the action the target was found
      // under.
      intent.setComponent(ComponentName.unflattenFromString(componentKey));
      intent.setAction(action);
    }
  }
}
