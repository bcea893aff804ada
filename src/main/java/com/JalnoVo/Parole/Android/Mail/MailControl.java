/*
 * Shows the connectors (mails) of one ArticleData mailbox in a lazy list and lets the user send,
 * unsend, remove, resend and flag them. setContainer decides whether the current node is a
 * mailbox, switches the views between the list and the open/create hint, and calls reloadMails,
 * which refills the one `mails` list the adapter reads. Sending runs in ProgressTask background
 * work through addMailToChain, which walks the mailbox's reference chain. Each MailRow renders one
 * connector with status text, identity lines and three FlagButtons. onCreateView must run before
 * setContainer or any other method that touches the views, since it assigns them.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.list.PlainList;
import app.util.UuidUtils;
import app.serial.PersistentList;
import app.callback.Completion;
import app.core.android.task.ProgressTask;
import app.jobs.Dispatcher;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Android.Tools.ContextMenuBuilder;
import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.Android.Tools.StatusBlinker;
import com.JalnoVo.Android.Widget.AutoSizeText;
import com.JalnoVo.Android.Widget.BarButton;
import com.JalnoVo.Android.Widget.ImageFitView;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.SelfScrollableContainer;
import com.JalnoVo.Android.Widget.ToggleListener;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.ListCodec;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.Classic.ClassicAction;
import com.JalnoVo.Parole.Android.Navigation.ReferenceNavigator;
import com.JalnoVo.Parole.Android.Setup.SetupConfig;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.Connector;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.Article;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.Document;

/**
 * Lists all mails of a MailBox.
 */
public class MailControl extends Fragment {

  /**
   * Flag images, indexed by (fixed ? 1 : 0) + (bit set ? 2 : 0).
   */
  private static final int[] PRIVATE_ICONS = {
      R.drawable.img_mail_private_no_change,
      R.drawable.img_mail_private_no_fix,
      R.drawable.img_mail_private_yes_change,
      R.drawable.img_mail_private_yes_fix
  };
  /**
   * Read by FlagButton with the same index rule as PRIVATE_ICONS, here for bit 4; the first two
   * entries are the images named yes.
   */
  private static final int[] FORWARD_ICONS = {
      R.drawable.img_mail_forward_yes_change,
      R.drawable.img_mail_forward_yes_fix,
      R.drawable.img_mail_forward_no_change,
      R.drawable.img_mail_forward_no_fix
  };
  /**
   * Read by FlagButton with the same index rule as PRIVATE_ICONS, for bit 8.
   */
  private static final int[] FEEDBACK_ICONS = {
      R.drawable.img_mail_feedback_yes_change,
      R.drawable.img_mail_feedback_yes_fix,
      R.drawable.img_mail_feedback_no_change,
      R.drawable.img_mail_feedback_no_fix
  };

  /**
   * Mail(s) to be displayed.
   */
  private PlainList<Connector> mails = new PlainList<>();
  /**
   * Views.
   */
  private View rootView;
  /**
   * Package-private so that ScrollPaddingResizer can read and set its scroll padding.
   */
  LazyListView mailList;
  /**
   * Package-private; ScrollPaddingResizer reads its unit back when saving it to the settings.
   */
  LazyListView.UnitResizer listResizer;
  private View emptyView;
  private BarButton sendAllButton;
  private TextView referenceText;
  private View referenceGroup;
  private View moveReferenceButton;
  private ImageView rightArrow;
  private TextView noMailText;
  private ViewGroup buttonsGroup;
  /**
   * MailBox or null.
   */
  private ArticleData mailBox;
  /**
   * Current node; mailBox is set when it is an Item.
   */
  private Node2 container;
  /**
   * User can send/delete mails.
   */
  private boolean editable = true;
  /**
   * Menu.
   */
  private MailRenderer mailRenderer;
  /**
   * Set in onCreateView; every MailRow registers its context menu here, so rows must be created
   * after onCreateView.
   */
  private AppContext contextMenuHelper;
  /**
   * Long date display.
   */
  private boolean dateLangFlag;
  /**
   * True only when dateLangFlag and the vz_flagsBreit resource are both true; then changeable rows
   * move their flag icons into the wider edit container.
   */
  private boolean wideFlagsFlag;
  /* Length passed to the status text formatter. */
  private int maxLineLength = 25;
  /**
   * Checked while a mailbox is shown.
   */
  private Checkable selectionCheckable;

  @Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
		// Remember the old length because updateDateFormat may change it with the new resources;
		// rows rebuild their StatusBlinker only on reload, so the list is reloaded just when the
		// length really changed.
		int oldLength = maxLineLength;
		updateDateFormat();
		if (oldLength != maxLineLength) mailList.reload();
	}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Each view field below is assigned once here, and the click handlers all read the mailBox and
    // container fields at click time, not at creation.
    contextMenuHelper = AppContext.of(getActivity());
    rootView = inflater.inflate(R.layout.mail_control, container, false );
    mailRenderer = new MailRenderer(getActivity());

    /* Prepare mail list view. */
    mailList = (LazyListView)rootView.findViewById(R.id.mc_versandList);

    // resizable list padding, stored in the settings
    listResizer = new ScrollPaddingResizer(this, mailList, 10, 90, true);
    // Restores the saved padding unit before the resizer is attached, so the list opens with the
    // last chosen padding.
    listResizer.setUnit(AppSettings2.instance.mailListUnits.get());
    mailList.setUnitResizer(listResizer);

    emptyView = rootView.findViewById(R.id.mc_leer);
    // Does nothing without a mailbox; a read-only control opens the receiver selection, an
    // editable one runs a ClassicAction and reloads the mails when it is done.
    emptyView.setOnClickListener(new android.view.View.OnClickListener(){
      @Override
      public void onClick(View v) {
        if (mailBox == null) return;
        if (!editable) {
          ParoleActivity.start(getActivity(), ActivityReceivers.class, mailBox);
        } else new ClassicAction(mailBox,rootView){
          @Override
          protected void onDone() {
            reloadMails();
          }
        }.start();
      }});
		// Must run before the adapter creates rows, since refresh reads dateLangFlag,
		// wideFlagsFlag and maxLineLength.
		updateDateFormat();
    LazyListAdapter<Connector, MailRow> mailListAdapter = new MailAdapter();
    mailList.setItems(mailListAdapter);
    // The adapter keeps this same list; reloadMails only clears and refills it and never replaces
    // it.
    mailListAdapter.setSource(mails);
    // SendAll and +
    sendAllButton = (BarButton)rootView.findViewById(R.id.mc_sendAll);
    sendAllButton.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendAll();
      }});
    rootView.findViewById(R.id.mc_btnAddReceivers).setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // addNewReceivers on the mailbox decides the outcome: when it reports true the list is
        // reloaded, otherwise a short toast says there are no new receivers.
        if (canAddReceivers()) reloadMails();
        else Toast.makeText(getActivity(), R.string.mc_msgNoNewReceivers, Toast.LENGTH_SHORT).show();
      }});
    rootView.findViewById(R.id.mc_btnSelectReceivers).setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mailBox == null) return;
        ParoleActivity.start(getActivity(), ActivityReceivers.class, mailBox);
      }});
    buttonsGroup = (ViewGroup)rootView.findViewById(R.id.mc_buttons);
    referenceText = (TextView)rootView.findViewById(R.id.mc_bezug);
    referenceText.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mailBox == null) return;
        ArticleData reference = mailBox.getReference();
        if (reference == null) return;
        ReferenceNavigator.open(rootView, reference);
      }});
    referenceGroup = rootView.findViewById(R.id.mc_bezugGroup);
    moveReferenceButton = rootView.findViewById(R.id.mc_btnBezugMove);
    moveReferenceButton.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mailBox == null) return;
        ArticleData reference = mailBox.getReference();
        if (reference == null) return;
        // After moving the reference into the current node, setContainer is called with the
        // unchanged container, which takes its same-container branch: it updates the reference
        // area and reloads the mails.
        reference.moveTo( MailControl.this.container );
        setContainer( MailControl.this.container );
      }});
    rightArrow = (ImageView)rootView.findViewById(R.id.mc_btnRechts);
    rightArrow.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With a mailbox the arrow runs a ClassicAction and reloads afterwards; without one it
        // opens the mailbox view when the document is unlocked, or asks for the password.
        if (mailBox!=null) new ClassicAction(mailBox,rootView){
          @Override
          protected void onDone() {
            reloadMails();
          }
        }.start();
        else if (isVaultOpen()) openMailView();
        else promptUnlock();
      }});
    noMailText = (TextView)rootView.findViewById(R.id.mc_msgNoMail);
    noMailText.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isVaultOpen()) openMailView();
        else promptUnlock();
      }});

    return rootView;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears container and mailBox so that callbacks arriving later find no mailbox and return
    // early; the list is emptied by the reloadMails inside setContainer.
    setContainer( null );
  }

  /**
   * Is 'add +' possible.
   */
  private boolean canAddReceivers() {
    // False without a mailbox; otherwise the mailbox's addNewReceivers result is returned.
    return mailBox!=null && mailBox.addNewReceivers();
  }

  private void openMailView() {
    // Each null along the node and document chain ends the call silently; a locked document shows
    // the unlock dialog instead of opening anything.
    if (container == null) return;
    Document doc = container.getDocument();
    if (doc == null) return;
    if (doc.isLocked()) {
      showUnlockDialog();
      return;
    }
    ArticleData mailbox;
    // An Article gets its mailbox from ArticleData.forArticle; other nodes are asked for one, and
    // nothing opens when there is none.
    if (container instanceof Article) mailbox = ArticleData.forArticle(container, true);
    else mailbox = ArticleData.forArticle(container, false);
    // Opens the found mailbox through ReferenceNavigator; with no mailbox nothing happens.
    if (mailbox == null) return;
    ReferenceNavigator.open(rootView, mailbox);
  }
  private void promptUnlock() {
    // Shows the dialog only when a document exists and is locked; an unlocked or missing document
    // leaves the call without effect.
    if (container == null) return;
    Document doc = container.getDocument();
    if (doc == null) return;
    if (!doc.isLocked()) return;
    showUnlockDialog();
  }



  /**
   * Is the document of the current node open.
   */
  private boolean isVaultOpen() {
    // False when there is no container, no document, or the document is locked.
    Document doc = container==null ? null : container.getDocument();
    return doc != null && !doc.isLocked();
  }
  /**
   * Asks for the document password unless the setup says to skip it.
   */
  private void showUnlockDialog() {
    // The setup flag suppresses the dialog completely, so no password prompt appears from this
    // control while it is set.
    if (SetupConfig.instance.skipUnlockPrompt) return;
    Document doc = container==null ? null : container.getDocument();
    if (doc == null) return;
    if (!doc.isLocked()) return;
    ParoleActivity mainActivity = ParoleActivity.from(getActivity());
    if (mainActivity == null) return;
    // A document without protection gets the password dialog in create mode; a protected one gets
    // the unlock dialog.
    if (!doc.isProtected()) {
      ParoleActivity.PasswordDialog dialog = mainActivity.new PasswordDialog();
      dialog.setCreateMode();
      dialog.show();
    }
    else mainActivity.new PasswordDialog().showUnlock();
  }

  private void updateReferenceUi() {
    // Without a mailbox the reference area keeps its current state; setContainer hides it in that
    // case.
    if (mailBox == null) return;
    if ( mailBox.isStandalone() ) {
      referenceGroup.setVisibility(View.GONE);
    } else {
      referenceGroup.setVisibility(View.VISIBLE);
      if (mailBox.getReference() != null) {
        referenceText.setText(R.string.mc_bezug);
        moveReferenceButton.setVisibility(View.VISIBLE);
      } else {
        // no reference or not found
        if (!UuidUtils.isNil(mailBox.getReferenceId()))
          referenceText.setText(R.string.mc_bezugWeg);
        else referenceText.setText(R.string.mc_bezugOhne);
        moveReferenceButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Shows "Send All" while the mailbox has something to send.
   */
  private void updateSendButton() {
    // When set, refreshTask runs on every reload, before the editable check, so it also runs for
    // read-only controls.
    if (refreshTask != null) refreshTask.run();
    if (!editable) return;
    // Read-only controls and empty containers leave the button visibility untouched.
    if (mailBox != null)
      sendAllButton.setVisibility(mailBox.hasUnsent() ? View.VISIBLE : View.GONE);
  }

  /**
   * Picks the row text length: long dates use 25; otherwise the mailDateWide setting chooses 16
   * when true and 9 when false.
   */
  private void updateDateFormat() {
		dateLangFlag = getResources().getBoolean( R.bool.vz_datumLang );
    wideFlagsFlag = dateLangFlag && getResources().getBoolean( R.bool.vz_flagsBreit );
		if (dateLangFlag) maxLineLength = 25;
		else maxLineLength = AppSettings2.instance.mailDateWide.get() ? 16 : 9;
	}

  /**
   * Loads the mails of the current mailbox.
   */
  public void reloadMails() {
    // Clearing first means a null mailbox leaves an empty list; the send button is only updated
    // when a mailbox exists.
    mails.clear();
    if (mailBox == null) return;
    for (Connector mail : mailBox.getLinkTypes())
      mails.add(mail);
    updateSendButton();
  }


  /**
   * Sends to all receivers of the mailbox and up its reference chain.
   */
  public void sendAll() {
    // Starts background work only with a mailbox that has unsent mails and when the host activity
    // is a ParoleActivity.
    if (mailBox == null) return;
    if (!mailBox.hasUnsent()) return;
    if (!(getActivity() instanceof ParoleActivity)) return;
    DialogActivity activity = (ParoleActivity)getActivity();
    (new ProgressTask(activity.appContext,R.string.mc_task_Send) {
      // Counted in the background loop and read in onFinished, so the list is reloaded only when
      // at least one send succeeded.
      int sent = 0;
      @Override
      protected void onFinished() {
        if (sent>0) {
          reloadMails();
          new ListCodec(getOwner());
        };
      }
      @Override
      protected void runInBackground() {
        // Each selected receiver is sent up the whole reference chain; cancellation is checked
        // before each receiver and stops the rest of the loop.
        for (MailIdentity receiver: mailBox.getSelection()) {
          if (Dispatcher.isCancelled()) break;
          if (addMailToChain(mailBox, receiver,true)) sent++;
        }
      }
    }).start();
  }

  /**
   * Set mailBox/toplevel for this control.
   */
  public void setContainer( Node2 container ) {
    // Compared by identity; only a different node resets the views, while the same non-null node
    // only refreshes the reference area.
    if (this.container!=container) {
      this.container = container;
      // Only an ArticleData node counts as a mailbox; any other node, or null, leaves mailBox
      // null.
      mailBox = this.container instanceof ArticleData ? (ArticleData)this.container : null;

      if (mailBox == null) {
        // show info about opening/creating mailboxes
        mailList.setVisibility(View.GONE);
        buttonsGroup.setVisibility(View.GONE);
        referenceGroup.setVisibility(View.GONE);
        // The hint is shown for nodes inside system node 28, or whenever the document is not open.
        boolean openstart = (this.container != null && this.container.isInSystemNode(28)) || !isVaultOpen();
        // Drawable level 0 gives the arrow its no-mailbox image; level 1 below gives its mailbox
        // image.
        rightArrow.getDrawable().setLevel(0);
        rightArrow.setVisibility(openstart && editable ? View.VISIBLE : View.GONE);
        noMailText.setVisibility(openstart ? View.VISIBLE : View.GONE);
        noMailText.setText(isVaultOpen() ? R.string.mc_createMail : R.string.mc_noMailbox);
        // The selection checkable mirrors whether a mailbox is shown: unchecked here, checked in
        // the other branch.
        if (selectionCheckable != null) selectionCheckable.setChecked(false);
      } else {
        mailList.setVisibility(View.VISIBLE);
        buttonsGroup.setVisibility(editable ? View.VISIBLE : View.GONE);
        rightArrow.setVisibility(editable ? View.VISIBLE : View.GONE);
        rightArrow.getDrawable().setLevel(1);
        noMailText.setVisibility(View.GONE);
        // A newly shown mailbox starts at the top of the list.
        mailList.resetScroll();
        if (selectionCheckable != null) selectionCheckable.setChecked(true);
        updateReferenceUi();
      
      }
    } else if (this.container!=null) {
      updateReferenceUi();
    }
    // Runs for every call, including a repeated container, so the list always matches the current
    // mailbox.
    reloadMails();
    if (this.container==null) {
    }
  }



  /**
   * User may select mails for sending.
   */
  public void setEditable(boolean editable) {
    // Repeated calls with the same value do nothing; when editing is turned off the button group
    // stays as it is until the next setContainer with a new node.
    if (this.editable == editable) return;
    this.editable = editable;
    if (mailBox != null && this.editable)
      buttonsGroup.setVisibility(View.VISIBLE);
  }
  
  /**
   * Container open/closed, doc password set.
   */
  public void updateEmptyText() {
    // Same text choice setContainer makes for a node without a mailbox: create-mail text when the
    // document is open, no-mailbox text otherwise.
    noMailText.setText(isVaultOpen() ? R.string.mc_createMail : R.string.mc_noMailbox);
  }


  /**
   * Adds the receivers to the mailbox and, if andParents, up its reference chain.
   */
  static public boolean addMailsUpChain(PersistentList<MailIdentity> receivers, ArticleData mailBox, boolean andParents) {
    // Returns false for null or empty receivers or a null mailbox; otherwise true when any
    // addReceiver call on any visited mailbox reported true.
    if (receivers==null || receivers.size()<1) return false;
    if (mailBox == null) return false;
    boolean sent = false;
    while (mailBox != null) {
      for (MailIdentity receiver : (Iterable<MailIdentity>) receivers) {
        if (mailBox.addReceiver(receiver)) sent = true;
      }
      // Example: receivers {a, b} and a chain M to P: both are added to M, then to P; with
      // andParents false only M gets them.
      if (!andParents) break;
      mailBox = mailBox.getReference();
    }
    return sent;
  }


  /**
   * Sends to one receiver, starting at the end of the reference chain if andParents.
   */
  static public boolean addMailToChain(ArticleData mailBox, MailIdentity receiver, boolean andParents) {
    // Recursion reaches the last mailbox of the reference chain first, so sending happens from the
    // chain's end back to this mailbox; the parents' results are dropped and only this mailbox's
    // send decides the return value.
    if (mailBox == null || receiver == null) return false;
    if (andParents) {
      ArticleData parent = mailBox.getReference();
      if (parent != null) addMailToChain(parent, receiver, andParents);
    }
    if (Dispatcher.isCancelled()) return false;
    // A receiver this mailbox has already sent to is skipped and counts as not sent.
    if (mailBox.hasSent(receiver)) return false;
    if (mailBox.send(receiver)) return true;
    return false;
  }

  /**
   * Send one mail.
   */
  private boolean sendReceiver(MailIdentity receiver) {
    // Returns true as soon as the background task is started, not when the send succeeded; the
    // task uses the mailBox field, not the container.
    if (container == null) return false;
    if (receiver == null) return false;
    if (!(getActivity() instanceof ParoleActivity)) return false;
    DialogActivity activity = (ParoleActivity)getActivity();
    (new ProgressTask(activity.appContext,R.string.mc_task_Send) {
      int sent = 0;
      @Override
      protected void onFinished() {
        if (sent > 0) reloadMails();
      }
      @Override
      protected void runInBackground() {
        if ( addMailToChain(mailBox, receiver,true)) sent++;
      }
    }).start();
    return true;
  }
  
  /**
   * Resend mail.
   */
  private boolean resendMail(Connector mail) {
    // Returns true once the task is started; the actual resend happens in the background.
    if (container == null) return false;
    if (mail == null) return false;
    if (!(getActivity() instanceof ParoleActivity)) return false;
    DialogActivity activity = (ParoleActivity)getActivity();
    (new ProgressTask(activity.appContext,R.string.mc_task_Send) {
      int sent = 0;
      @Override
      protected void onFinished() {
        if (sent > 0) reloadMails();
      }
      @Override
      protected void runInBackground() {
        MailIdentity sender = mail.getSource();
        MailIdentity receiver = mail.getTarget();
        // Sender and receiver are each resent only when local, so one call can count up to two.
        if (sender.isLocal() && mailBox.resend(sender)) sent++;
        if (receiver.isLocal() && mailBox.resend(receiver)) sent++;
      }
    }).start();
    return true;
  }

  public void setSelectionCheckable(Checkable checkable) {
    selectionCheckable = checkable;
  }



  /**
   * Package-private hook; it stays null unless set from outside, and updateSendButton runs it on
   * each reload.
   */
  Completion refreshTask;



  /**
   * Data cell display renderer.
   */
  private class MailAdapter extends LazyListAdapter<Connector, MailRow> {
    /**
     * Adapts the shared Connector list to MailRow views; rows are created in code and bound with
     * bind.
     */
    @Override
    protected Connector getItemFromView(MailRow cell) {
      return cell.getMail();
    }
    @Override
    protected void bindItem(MailRow cell, Connector item) {
      cell.bind(item);
    }
    @Override
    protected MailRow createView(Connector item) {
      return new MailRow();
    }
    @Override
    protected int getLayoutId(Connector item) {
      // Returns 0 for every item, since createView inflates the row layout itself.
      return 0;
    }
  }
  /**
   * The single row of a mail-line.
   */
  private class MailRow extends SelfScrollableContainer implements ToggleListener {
    /**
     * The bound connector; null until bind, and every handler in the row checks it before use.
     */
    private Connector mail;
    private AutoSizeText rowLine1;
    private AutoSizeText rowLine2;
    private AutoSizeText rowLine3;
    private ImageFitView statusIcon;
    private IdentityIcons senderIcon;
    private IdentityIcons receiverIcon;
    /**
     * Text-Area of mail line, size limited.
     */
    private SelfScrollableContainer textArea;
    /**
     * Status Animation.
     */
    private StatusBlinker statusBlinker;
    /**
     * Cached localized status label with a trailing space; bind resets it so a row reused for
     * another mail reads its own status again.
     */
    private String statusPrefix;
    /**
     * Status and flags.
     */
    private Connector.Status status;
    private FlagButton privateFlag;
    private FlagButton forwardFlag;
    private FlagButton feedbackFlag;
    private ViewGroup flagsContainer;
    private ViewGroup flagsEditContainer;
    /**
     * Multiline display controls.
     */
    private MailRenderer.LineWriter
        line2Writer,
        line3Writer;

    /**
     * Needs the fragment's activity for context and inflation, so rows can only be built while the
     * fragment is attached.
     */
    public MailRow() {
      super(getActivity());
      getActivity().getLayoutInflater().inflate(R.layout.versand_zeile, this);
      this.rowLine1 = (AutoSizeText)findViewById( R.id.vz_zeile1 );
      this.rowLine2 = (AutoSizeText)findViewById( R.id.vz_zeile2 );
      this.rowLine3 = (AutoSizeText)findViewById( R.id.vz_zeile3 );
      this.senderIcon = (IdentityIcons)findViewById( R.id.vz_iconSender );
      this.receiverIcon = (IdentityIcons)findViewById( R.id.vz_iconReceiver );
      statusIcon = (ImageFitView)findViewById( R.id.vz_iconStatus );
      flagsContainer = (ViewGroup)findViewById(R.id.vz_flags);
      flagsEditContainer = (ViewGroup)findViewById(R.id.vz_flags_edit);
      // The second argument is the flag bit tested in the mail's flag bits: 2 for private, 8 for
      // feedback, 4 for forward.
      privateFlag =
          new FlagButton(R.id.vz_flag_private, 2, PRIVATE_ICONS);
      feedbackFlag =
          new FlagButton(R.id.vz_flag_feedback, 8, FEEDBACK_ICONS);
      forwardFlag =
          new FlagButton(R.id.vz_flag_forward, 4, FORWARD_ICONS);
      // writers for the second and third line
      line2Writer = new MailRenderer.LineWriter() {
        // Hands the second-line text from MailRenderer's info to the row's second text view.
        @Override
        protected void write(CharSequence text) {
          rowLine2.setText(text);
        }
      };
      // Same for the third line, showing the receiver side.
      line3Writer = new MailRenderer.LineWriter() {
        @Override
        protected void write(CharSequence text) {
          rowLine3.setText(text);
        }
      };
      this.textArea = (SelfScrollableContainer)findViewById( R.id.vz_texte );
      this.textArea.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          onTextClicked();
        }});
      this.flagsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              openDetails();
            }});
      this.rowLine1.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleDateLang();
        }});
      setupMenu();
    }


    /**
     * All status changes call this. Either refreshStatus() or animation tick.
     */
    private void updateStatusText() {
      // Called by refreshStatus and by each blinker tick; without a status nothing changes.
      if (status==null) return;
      if (statusPrefix == null)
        statusPrefix = getResources().getString(statusTextRes()) + " ";
      statusIcon.setImageResource(statusIconRes());
      // Example: a status with code 6 shows the mc_status_Read label, a space, then the time as
      // formatted by the blinker.
      rowLine1.setText(statusPrefix + statusBlinker.format(status.time));
    }


    private void refreshStatus() {
      // Unsent mails show a fixed text and icon; sent mails with no status read mc_status_unknown;
      // only a sent mail with a status goes through the blinker text.
      if (mail==null) rowLine1.setText("");
      else if (!mail.isSent()) {
        // not sent yet
        rowLine1.setText(R.string.mc_status_notSend);
        statusIcon.setImageResource(R.drawable.img_mailstatus_not_sent);
      }
      else {
        status = mail.getStatus();
        if (status == null) {
          rowLine1.setText(R.string.mc_status_unknown);
          statusIcon.setImageResource(R.drawable.img_mailstatus_not_sent);
        }
        else {
          updateStatusText();
        }
      }
    }




    /**
     * Opens Mail details/editor.
     */
    private boolean openDetails() {
      // Opens ActivityVersand with the current mailbox and this mail; returns false when no mail
      // is bound.
      if (mail==null) return false;
      ActivityVersand.Params data =
          new ActivityVersand.Params(mailBox, mail);
      ParoleActivity.start(getContext(), ActivityVersand.class, data);
      return true;
    }

    private void toggleDateLang() {
      // Has no effect while the long date resource is active; otherwise flips the wide setting,
      // recomputes the length, and reloads the list so each row rebuilds its blinker.
      if (getResources().getBoolean(R.bool.vz_datumLang)) return;
      boolean wideDate = AppSettings2.instance.mailDateWide.get();
      AppSettings2.instance.mailDateWide.set(!wideDate);
      updateDateFormat();
      mailList.reload();
    }

    @Override
    public void onToggled(boolean active) {
      // Only becoming active triggers a refresh; deactivation leaves the row as it is.
      if (active) refresh();
    }


    @Override
    public void setLazySelected(boolean selected) {
      setSelected(selected);
    }


    private void setupMenu() {
      // prepare puts the bound mail into the menu context and refuses the menu when the row has no
      // mail.
      ContextMenuBuilder menuBuilder = new ContextMenuBuilder(textArea, R.menu.versand_zeile) {
        @Override
        protected boolean prepare(AppContext.MenuContext arg) {
          arg.item = mail;
          return arg.item != null;
        }
      };
      contextMenuHelper.register(menuBuilder);
      // Shown only for unsent mails; the row refreshes right after the task is started, before the
      // background send finishes.
      menuBuilder.addAction(R.id.menuItemVersand_send, new MenuAction() {{hideWhenDisabled=true;}
        @Override
        public boolean isEnabled(MenuItem item) {
          if (mail==null) return false;
          return !mail.isSent();
        }
        @Override
        public boolean execute(MenuItem item) {
          if (mail==null) return false;
          if (getControl().sendReceiver(mail.getTarget())) {
            refresh();
            updateSendButton();
          }
          return true;
        }
      });
      // Shown when the mail can be unsent, yet execute also requires isChangeable and does nothing
      // otherwise.
      menuBuilder.addAction(R.id.menuItemVersand_unsend, new MenuAction() {{hideWhenDisabled=true;}
        @Override
        public boolean isEnabled(MenuItem item) {
          if (mail == null) return false;
          return mail.canUnsend();
        }
        @Override
        public boolean execute(MenuItem item) {
          if (mail==null) return false;
          if (!mail.isChangeable()) return false;
          mailBox.unsend(mail.getTarget());
          refresh();
          updateSendButton();
          return true;
        }
      });
      // Removing changes the list itself, so the whole list is reloaded rather than this row.
      menuBuilder.addAction(R.id.menuItemVersand_remove, new MenuAction() {{hideWhenDisabled=true;}
        @Override
        public boolean isEnabled(MenuItem item) {
          if (mail == null) return false;
          return mail.isChangeable();
        }
        @Override
        public boolean execute(MenuItem item) {
          if (mail==null) return false;
          if (!mail.isChangeable()) return false;
          mailBox.remove(mail.getTarget());
          reloadMails();
          return true;
        }
      });
      // Offered only for mails that can no longer be changed; the resend runs as a background
      // task.
      menuBuilder.addAction(R.id.menuItemVersand_resend, new MenuAction() {{hideWhenDisabled=true;}
        @Override
        public boolean isEnabled(MenuItem item) {
          if (mail == null) return false;
          return !mail.isChangeable();
        }
        @Override
        public boolean execute(MenuItem item) {
          if (mail==null) return false;
          if (mail.isChangeable()) return false;
          getControl().resendMail(mail);
          return true;
        }
      });
      menuBuilder.addAction(R.id.menuItemVersand_details, new MenuAction() {
        @Override public boolean isEnabled(MenuItem item) {
          return mail != null;
        }
        @Override
        public boolean execute(MenuItem item) {
          return openDetails();
        }
      });
    }

    /**
     * Maps status codes 1 to 6 to icons; any other code, or no status, uses the not-sent icon.
     */
    private int statusIconRes() {
      if (status == null) return R.drawable.img_mailstatus_not_sent;
      switch (status.code) {
        default:
          return R.drawable.img_mailstatus_not_sent;
        case 1:
          return R.drawable.img_mailstatus_prepared;
        case 2:
          return R.drawable.img_mailstatus_denied;
        case 3:
          return R.drawable.img_mailstatus_pending;
        case 4:
          return R.drawable.img_mailstatus_server_delivered;
        case 5:
          return R.drawable.img_mailstatus_client_delivered;
        case 6:
          return R.drawable.img_mailstatus_read;
      }
    }

    /**
     * Same code range as statusIconRes; code 1 pairs the prepared icon with the mc_status_Sent
     * label, and unknown codes read mc_status_unknown.
     */
    private int statusTextRes() {
      if (status == null) return R.string.mc_status_unknown;
      switch (status.code) {
        default:
          return R.string.mc_status_unknown;
        case 1:
          return R.string.mc_status_Sent;
        case 2:
          return R.string.mc_status_Denied;
        case 3:
          return R.string.mc_status_Pending;
        case 4:
          return R.string.mc_status_Delivered;
        case 5:
          return R.string.mc_status_Received;
        case 6:
          return R.string.mc_status_Read;
      }
    }


    private void refresh() {
      // Stops the running animation first so an old blinker does not keep writing into the reused
      // row.
      if (statusBlinker != null) statusBlinker.stop();
      if (mail==null) return;
      // The blinker is rebuilt only when the line length changed, e.g. after toggleDateLang
      // changed it from 9 to 16.
      if (statusBlinker == null || statusBlinker.getLength()!=MailControl.this.maxLineLength)
        statusBlinker = new StatusBlinker( this.rowLine1, maxLineLength ) {
          @Override
          protected void onTick() {
            updateStatusText();
          }
        };
      MailRenderer.Info info = mailRenderer.getInfo(mailBox, mail);
      boolean changeable = mail.isChangeable();
      // Big flags go on their own line only for changeable mails in wide-flag mode; otherwise
      // small flags appear only in long-date mode.
      boolean flagsBig = changeable && wideFlagsFlag; // bigger buttons on their own line
      int bits = mail.getFlags();
      flagsContainer.setVisibility(dateLangFlag && !flagsBig ? VISIBLE : GONE);
      flagsEditContainer.setVisibility(flagsBig ? VISIBLE : GONE);
      privateFlag.update(changeable, bits);
      feedbackFlag.update(changeable, bits);
      forwardFlag.update(changeable, bits);
      // Read before refreshStatus, which reads it again for sent mails.
      status = mail.getStatus();
      info.showSender(senderIcon, line2Writer);
      info.showReceiver(receiverIcon, line3Writer);
      info.showTexts(textArea);
      statusIcon.setVisibility(dateLangFlag ? VISIBLE : GONE);
      refreshStatus();
    }
    
    void bind(Connector mail) {
      this.mail = mail;
      // Reset before refresh so updateStatusText loads the label for the newly bound mail.
      statusPrefix = null;
      refresh();
    }
    
    Connector getMail() {
      return mail;
    }


    protected boolean onTextClicked() {
      // select the line if needed, then open the details
      if (!isSelected()) LazyListView.selector.select(this, this);
      openDetails();
      return true;
    }



    /**
     * States: changeable/fixed, bit no/yes.
     * Toggles its bit on click.
     */
    private class FlagButton {
      /**
       * Mirrors whether this button's bit is set in the mail's flags; refreshed on every update.
       */
      private boolean checked;
      /**
       * True while the icon sits in the wide edit container; only then does a click toggle the
       * flag.
       */
      private boolean moved;
      private ImageFitView icon;
      private int bit;
      private int[] images;
      /**
       * Renderer and click handler.
       */
      public FlagButton(int viewId, int bit, int[] images) {
        this.icon = (ImageFitView)findViewById(viewId);
        this.bit = bit;
        this.images = images;
        this.icon.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            // Icons in the small container are read-only: a click opens the details instead of
            // toggling.
            if (!moved) {
              openDetails();
              return;
            }
            // The local state and image change only when the mailbox accepts the new flag value.
            if (!mailBox.setFlag(mail, bit, !checked)) return;
            checked = !checked;
            // Only moved icons reach this point, and they only move for changeable mails, so the
            // changeable column (index 0 or 2) is used.
            icon.setImageResource(
                images[checked ? 0+2:0] );
          }});
      }
      
      /**
       * Display or not.
       * @param show The mail can still be changed.
       * @param bits The mail's flag bits.
       */
      public void update(boolean show, int bits) {
        // Example: bits 6, bit 4, show true gives checked true and index 0 + 2 = 2; with show
        // false the index is 1 + 2 = 3.
        this.checked = (bits & bit) == bit;
        icon.setImageResource(
            images[(show ? 0:1) + (checked ? 2:0)] );
        boolean wide = show && wideFlagsFlag;
        // The icon is only moved when its target container differs from the current one, so
        // repeated updates do not remove and add it again.
        if (wide == moved) return;
        if ((moved = wide)) {
          // remove small icon
          flagsContainer.removeView(icon);
          flagsEditContainer.addView(icon);
        } else {
          // remove wide icon
          flagsEditContainer.removeView(icon);
          flagsContainer.addView(icon);
        }
      }
    }

    /**
     * Gives the row's anonymous menu actions access to the enclosing fragment's private send and
     * resend methods.
     */
    final MailControl getControl() {
      return MailControl.this;
    }
  }
}
