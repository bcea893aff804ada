/*
 * Persists references to an ArticleData and a MailIdentity, plus a lazily held byte array taken
 * from an ExportSession. canAccess runs a chain of checks. If all lookups succeed and the bytes
 * are available, it builds a key from three UUIDs and the bytes and returns what
 * MailSender.sendMail returns.
 */
package com.JalnoVo.Parole;

import app.serial.Bytes;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;
import app.util.Base642;
import app.util.ByteUtils;
import app.util.StringUtils;
import java.util.Locale;
import java.util.UUID;

public class PageAccessCheck extends Persistent {
  Session.Ref<ArticleData> sectionRef;
  
  Session.Ref<MailIdentity> paragraphRef;
  
  LazyValue<byte[]> bytesCache;
  
  public boolean canAccess(EmailAddress address) {
    if (address == null)
      return false; 
    Document doc = DocumentRoot.documentFrom(getContext());
    if (doc == null)
      return false; 
    // A missing address or document, or an unprotected document, yields false. From here, a
    // missing section, connector, identity, address or signature yields true, and an unverified
    // connector yields false.
    if (!doc.isProtected())
      return false; 
    ArticleData section = Session.resolve(this.sectionRef);
    if (section == null)
      return true; 
    Connector connector = section.findConnector(doc.user.getKey(), this.paragraphRef);
    if (connector == null)
      return true; 
    if (!connector.isActive())
      return true; 
    if (!connector.isVerified())
      return false; 
    MailIdentity paragraph = Session.resolve(this.paragraphRef);
    if (paragraph == null)
      return true; 
    String connectorAddr = paragraph.getAddress();
    if (connectorAddr == null)
      return true; 
    String contactname = paragraph.getContactName();
    EmailAddress addr = new EmailAddress(connectorAddr);
    // The contact name is used only when it is non-empty and its default-locale lowercase form
    // differs from the lowercased address; otherwise the one-argument form stays.
    if (!StringUtils.isEmpty(contactname) && !StringUtils.equalsNullSafe(contactname.toLowerCase(Locale.getDefault()), addr.getLowerAddress()))
      addr = new EmailAddress(connectorAddr, contactname); 
    ExportSession sig = connector.getSignature();
    if (sig == null)
      return true; 
    byte[] key = this.bytesCache.tryGet();
    // With no value available, the answer is whatever LazyValue.isNullOrEmpty reports for the
    // cache.
    if (key == null)
      return LazyValue.isNullOrEmpty(this.bytesCache); 
    KeyBuilder kb = new KeyBuilder(section, sig, key);
    String domain = doc.getSettings().getDomain();
    return MailSender.sendMail(address, addr, doc.getName(), 1, kb.buildKey(), domain);
  }
  
  public PageAccessCheck(ArticleData section, ExportSession sig) {
    super(section.getContext());
    this.sectionRef = section.getRef();
    this.paragraphRef = sig.getSource();
    // Only sig's source reference and bytes are kept; the signature itself is not stored.
    this.bytesCache = new LazyValue<>(sig.getBytes());
  }
  
  protected PageAccessCheck(StoreTag _tag) {
    super(_tag, true);
  }
  
  public static class KeyBuilder {
    private UUID sectIdr;
    
    private UUID ownerIdr;
    
    private UUID artIdr;
    
    private byte[] payload;
    
    public KeyBuilder(ArticleData section, ExportSession sig, byte[] payload) {
      this.payload = payload;
      this.ownerIdr = section.getUuid();
      this.sectIdr = sig.getUuid();
      this.artIdr = DocumentRoot.documentFrom(section.getOwner()).getUuid();
    }
    
    public String buildKey() {
      // Interleaves the byte forms of the signature UUID, section UUID and document UUID, then the
      // payload, in that order, and encodes the result with Base642.
      return Base642.encode(ByteUtils.interleave(new byte[][] { Bytes.uuidToBytes(this.sectIdr), Bytes.uuidToBytes(this.ownerIdr), Bytes.uuidToBytes(this.artIdr), this.payload }));
    }
    
    public static boolean isValidKey(String key) {
      // Checks only non-null and a length of at least 49 characters, not the content.
      return (key != null && key.length() >= 49);
    }
  }
}
