package app.serial;

public abstract class ReaderBase {

  public final Session context;
  public final ConstructorArgs options;

  protected ReaderBase(Session context, ConstructorArgs optionsArray) {
    this.context = context;
    this.options = optionsArray;
  }

}
