package app.serial;

public abstract class ReaderBase {

  public final Session context;
  public final StoreTag options;

  protected ReaderBase(Session context, StoreTag optionsArray) {
    this.context = context;
    this.options = optionsArray;
  }

}
