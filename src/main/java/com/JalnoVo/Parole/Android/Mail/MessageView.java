/*
 * Renders one mail or classic article as a list row: a header with sender or receiver icons, date,
 * identities text and background colour, then a content panel of text rows and an attachment line.
 * setKnoten stores the node in a Session reference and triggers a full rebind, and refreshContent
 * picks the mail or classic binding or hides the view for any other node. When the document is
 * missing or locked, a mail is pending, or the panel fails to fill, needsRefresh stays set and a
 * deferred layout makes onMeasure retry. Clicks on the send button, sender, receivers and details
 * go to shared handler lists or the reference navigator.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.Completion;
import app.device.LayoutHelper;
import app.serial.Session;
import app.util.StringUtils;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Android.Tools.ListCodec;
import com.JalnoVo.Parole.Android.Navigation.ReferenceNavigator;
import com.JalnoVo.Android.Widget.BarButton;
import com.JalnoVo.Android.Widget.ListSelectable;
import com.JalnoVo.Android.Widget.ToggleListener;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppEvents;
import com.JalnoVo.Parole.Android.Attach.KnotenAttachedLineView;
import com.JalnoVo.Parole.Android.Classic.ClassicFeldInfo;
import com.JalnoVo.Parole.Article;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.PropertyList;
import com.JalnoVo.Parole.Node2;

public class MessageView extends LinearLayout implements ToggleListener,ListSelectable {
    /**
     * Shared by every MessageView: the send button passes its mail here, and bindSelectors
     * attaches a VersandSelector to it.
     */
    public static ItemListView<ArticleData> mailClickHandlers = new ItemListView<>();
    /**
     * Shared registry that reset consults with the currently shown node.
     */
    public static ItemListView<Node2> knotenSelectHandlers = new ItemListView<>();
    private View panelMessage;
    private View senderPanel;
    private View receiverPanel;
    private View panelMessageHeader;
    private IdentityIcons senderIcons;
    private IdentityIcons receiverIcons;
    private ListCodec dateView;
    private TextView identitiesView;
    private TextView detailsView;
    private MessagePanel contentPanel;
    private BarButton sendButton;
    private KnotenAttachedLineView attachedLineView;
    /**
     * Package-private so ReceiversSelector can read the shown node; setKnoten compares against it
     * through Session.refersTo to avoid rebinding the same node.
     */
    Session.Ref<Node2> knotenHolder;
    /**
     * Set when a bind could not finish; while it stays true, onMeasure re-runs
     * refreshContent(false).
     */
    private boolean needsRefresh;
    /**
     * When true, the send button stays hidden even for mails that can be sent.
     */
    private boolean sendLocked;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageView(Context context) {
        super(context);
    }

    /**
     * Returns null and adds nothing when the text is empty, so callers must null-check before
     * attaching listeners; the row is inflated unattached and then appended to the group.
     */
    private static TextView addTextRow(ViewGroup panelMessage, String text, int layoutId) {
        if (StringUtils.isEmpty(text))
            return null;
        Context context = panelMessage.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView textView = (TextView) inflater.inflate(layoutId, panelMessage, false);
        textView.setText(text);
        panelMessage.addView(textView);
        return textView;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    private ArticleData getKnotenMail() {
        Node2 knoten = getKnoten();
        return knoten instanceof ArticleData ? (ArticleData) knoten : null;
    }

    public Node2 getKnoten() {
        return Session.get(knotenHolder);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In layout preview nothing beyond the inflated layout is bound.
        if (isInEditMode()) {
            return;
        }
        // Lets pressed or selected states of the children show in this view's drawable state.
        setAddStatesFromChildren(true);
        senderPanel = findViewById(R.id.mv_panelSender);
        receiverPanel = findViewById(R.id.mv_panelReceiver);
        panelMessage = findViewById(R.id.mv_panelMessage);
        panelMessageHeader = findViewById(R.id.mv_panelMessageHeader);
        receiverIcons = findViewById(R.id.mv_iconsReceiver);
        senderIcons = findViewById(R.id.mv_iconsSender);
        sendButton = findViewById(R.id.mv_btnSend);
        dateView = com.JalnoVo.Android.Tools.Document.of(findViewById(R.id.mv_datum));
        identitiesView = findViewById(R.id.mv_identities);
        contentPanel = findViewById(R.id.mv_content);
        attachedLineView = findViewById(R.id.mv_attached);
        detailsView = findViewById(R.id.mv_details);
        detailsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ReferenceNavigator.open(MessageView.this, getKnoten());
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageView.mailClickHandlers.matches(sendButton, getKnotenMail());
            }
        });
        contentPanel.setHasMoreChangedListener(new Completion() {
            @Override
            public void run() {
                // The details label switches between the more and details strings whenever the
                // content panel reports a change in hasMore.
                detailsView.setText(contentPanel.hasMore() ? R.string.mv_more : R.string.mv_details);
            }
        });
        // a click on the sender or the receivers goes to the selectors bindSelectors registers
        senderPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first sender identity is forwarded; with none shown, the click does
                // nothing.
                MailIdentity sender = senderIcons.getFirst();
                if (sender != null) AppEvents.easyKnotenHandlers.matches(v, sender);
            }
        });
        receiverPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the mail, or null when the node is not ArticleData, to the receivers
                // handlers.
                AppEvents.receiversHandlers.matches(v, getKnotenMail());
            }
        });
        bindSelectors();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A pending refresh is retried before measuring, so the size reflects content that has
        // since become available.
        if (needsRefresh) {
            refreshContent(false);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setKnoten(Node2 knoten) {
        // Only a different node causes a rebind, and then with a full content rebuild.
        if (!Session.refersTo(knoten, knotenHolder)) {
            knotenHolder = Session.ref(knoten);
            refreshContent(true);
        }
    }

    @Override
    public void setListSelected(boolean selected) {
        // Null before onFinishInflate has run or in layout preview.
        if (panelMessage != null)
            panelMessage.setSelected(selected);
    }

    /**
     * Updates the view from the current knoten.
     */
    private void refreshContent(boolean fullUpdate) {
        boolean layoutChanged = false;
        Node2 knoten = getKnoten();
        // The pending flag is captured as update and then cleared, so the bind methods can set it
        // again if this pass is still incomplete.
        boolean update = needsRefresh;
        needsRefresh = false;
        // ArticleData is tested first, so a node of both types takes the mail path; null or any
        // other type hides the whole view, skips the attached line and requests no layout.
        if (knoten instanceof ArticleData) {
            layoutChanged = bindMailKnoten((ArticleData) knoten, fullUpdate, update);
        } else if (knoten instanceof Article) {
            layoutChanged = bindClassicKnoten((Article) knoten, fullUpdate, update);
        } else {
            setVisibility(GONE);
            return;
        }
        // A full update hands the node to the attached line; otherwise the attached line only
        // refreshes what it already holds.
        if (fullUpdate) {
            attachedLineView.setKnoten(knoten);
        } else {
            attachedLineView.refresh();
        }
        // Example: a locked document sets needsRefresh and the bind returns false, so a deferred
        // layout is requested; onMeasure then calls refreshContent(false) with update true, and
        // once the document unlocks the content is rebuilt.
        if (needsRefresh || layoutChanged) {
            LayoutHelper.requestLayoutDeferred(this);
        }
    }

    private boolean bindClassicKnoten(Article article, boolean fullUpdate, boolean update) {
        setVisibility(VISIBLE);
        ClassicHeaderModel model = new ClassicHeaderModel(getContext(), article);
        Document doc = article.getDocument();
        // A missing or locked document still gets its header drawn, but the content rebuild below
        // waits.
        if (doc == null || doc.isLocked()) {
            // Check again next time
            needsRefresh = true;
        }
        receiverPanel.setVisibility(GONE);
        receiverIcons.setTo(null);
        senderPanel.setVisibility(VISIBLE);
        senderIcons.setFrom(doc, model.getSender());
        // Classic articles use background level 1, as incoming mails do; other mails use level 0.
        panelMessage.getBackground().setLevel(1);
        int color = article.isUnread() ? R.color.mailBackgroundUnread : R.color.mv_identitiesBackground;
        panelMessageHeader.setBackgroundResource(color);
        model.writeDate(dateView);
        identitiesView.setText(model.getIdentitiesText());
        boolean doUpdate = fullUpdate || update;
        // No content update while a refresh is still pending
        if (needsRefresh)
            doUpdate = false;
        // Returning false tells refreshContent that the content layout did not change.
        if (!doUpdate)
            return false;
        // Content is rebuilt from scratch: the name as a label row and the title as a content row,
        // with empty values adding no row.
        contentPanel.removeAllViews();

        // Text-Felder
        try {
            addTextRow(contentPanel, article.getName(), R.layout.message_view_label);
            addTextRow(contentPanel, article.getTitle(), R.layout.message_view_content);
        } catch (Exception ex) {
            // A failure keeps any rows already added and schedules another attempt, while the
            // method still reports a layout change.
            Log.e("MessageView", "felder", ex);
            needsRefresh = true;
        }
        return true;
    }

    /**
     * Clears the group and adds rows for the entries, returning true when the caller should
     * refresh again, either because the entries are not activated yet or because a row failed to
     * build. A null group returns false untouched, and null entries leave the group empty.
     */
    static boolean fillPanel(PropertyList entries, ViewGroup panelMessage, boolean forceVisible) {
        boolean needsRefresh = false;
        if (panelMessage == null)
            return needsRefresh;
        panelMessage.removeAllViews();
        if (entries == null) return needsRefresh;
        if (!entries.activateSelf(false)) {
            // Not available yet: ask for another refresh
            return true;
        }
        try {
            for (PropertyList.PropertyEntry entry : entries) {
                if (entry == null)
                    continue;
                // forceVisible affects only the first entry, whose value becomes null so that it
                // is skipped; for example, entries a and b with forceVisible true show only b.
                String value = forceVisible ? null : entry.getDisplayName();
                forceVisible = false;
                if (StringUtils.isEmpty(value))
                    continue;
                FlagEntry flags = entry.getEntryKey();
                final String labelValue = flags != null ? flags.getFirst() : null;
                // Labels appear only when the list holds more than one entry, so a single value
                // shows without its heading.
                if (labelValue != null && entries.size() > 1) {
                    addTextRow(panelMessage, labelValue, R.layout.message_view_label);
                }
                // Generated entries show ClassicFeldInfo text instead of the display name, and
                // clicking that row opens it; an unavailable one adds nothing.
                if (flags != null && flags.hasBits(ClassicFeldInfo.GENERATED)) {
                    final ClassicFeldInfo feldInfo = ClassicFeldInfo.create(panelMessage.getContext(), entry);
                    if (feldInfo != null && feldInfo.isAvailable()) {
                        TextView c = addTextRow(panelMessage, feldInfo.getText(), R.layout.message_view_content);
                        if (c != null) {
                            c.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    feldInfo.open();
                                }
                            });
                        }
                    }
                } else {
                    addTextRow(panelMessage, value, R.layout.message_view_content);
                }
            }
        } catch (Exception ex) {
            Log.e("MessageView", "felder", ex);
            needsRefresh = true;
        }
        return needsRefresh;
    }

    private boolean bindMailKnoten(ArticleData mail, boolean fullUpdate, boolean update) {
        setVisibility(VISIBLE);
        MailHeaderModel model = new MailHeaderModel(getContext(), mail);
        model.prepare();
        Document doc = mail.getDocument();
        // Same rule as for classic articles: the header is bound, but the content waits.
        if (doc == null || doc.isLocked()) {
            // Check again next time
            needsRefresh = true;
        }
        int color = R.color.mv_identitiesBackground;
        final boolean isOut = mail.isOutbound();
        final boolean isPending = mail.isPending();
        // Incoming mails show the sender side and use the unread colour when unread; all other
        // mails show the receivers and the send button.
        if (mail.isIncoming()) {
            // Zeige Absender
            receiverPanel.setVisibility(GONE);
            receiverIcons.setTo(null);
            senderPanel.setVisibility(VISIBLE);
            senderIcons.setList(model.getIdentityList());
            panelMessage.getBackground().setLevel(1);
            color = mail.isUnread() ? R.color.mailBackgroundUnread : R.color.mv_identitiesBackground;
        } else {
            // Zeige Empfänger
            senderPanel.setVisibility(GONE);
            senderIcons.setTo(null);
            receiverPanel.setVisibility(VISIBLE);
            receiverIcons.setList(model.getIdentityList());
            sendButton.setVisibility((!sendLocked && mail.canSend()) ? VISIBLE : GONE);
            panelMessage.getBackground().setLevel(0);
            // Outbound mails that are not pending take the draft colour; pending ones keep the
            // default.
            if (isOut && !isPending) {
                color = R.color.mailBackgroundDraft;
            }
        }
        panelMessageHeader.setBackgroundResource(color);
        model.writeDate(dateView);
        identitiesView.setText(model.getIdentities().getDisplayText());
        PropertyList entries = mail.getEntries();
        boolean doUpdate = fullUpdate || update;
        // No content update while a refresh is still pending
        if (needsRefresh)
            doUpdate = false;
        // The pending flag is set after doUpdate has been decided, so a pending mail still fills
        // its content now and is refreshed again on the next measure.
        if (isPending) {
            needsRefresh = true;
        }
        if (!doUpdate) {
            return false;
        }
        // A refresh request from fillPanel is kept in needsRefresh for the next pass.
        if (fillPanel(entries, contentPanel, false)) {
            needsRefresh = true;
        }
        return true;
    }

    @Override
    public void reset() {
        // Reset passes the shown node to the shared knoten handlers instead of clearing local
        // state.
        knotenSelectHandlers.matches(this, getKnoten());
    }

    public void onToggle(boolean toggled) {
        // Only switching on refreshes; the header and attached line always update, but the content
        // is rebuilt only if a refresh was pending.
        if (toggled) {
            refreshContent(false);
        }
    }

    private void bindSelectors() {
        // Creates one selector per handler list, each holding this view and anchored to it.
        new ReceiversSelector(this, AppEvents.receiversHandlers, this);
        new EasyKnotenSelector(this, AppEvents.easyKnotenHandlers, this);
        new VersandSelector(this, mailClickHandlers, this);
    }
}
