package app.serial;

import app.util.WrappedException;

/**
 * Skip that either moves exactly the requested number of bytes or throws.
 */
public class ExactSkipStream extends DelegatingReader {


  /** Over an empty source. */
  public ExactSkipStream() {
    this(new EmptyStream());
  }

  public ExactSkipStream(SkipSource src) {
    super(src);
  }


  @Override
  public int skip(int bytes) throws WrappedException {

    int skipped = super.skip(bytes);

    if (skipped == bytes) {
      return skipped;
    }
    else if (skipped > bytes) {
      throw new WrappedException();
    }
    else {
      // The underlying skip fell short, so the rest is consumed by reading into a scratch buffer
      // of at most 1024 bytes.
      int remaining = bytes - skipped;

      byte[] tmp = new byte[Math.min(remaining, 1024)];

      /* read and discard whatever the underlying skip left over */
      while (remaining > 0) {
        int read = read(tmp, 0, Math.min(remaining, tmp.length));
        if (read < 1) {
          throw new WrappedException();
        }
        remaining -= read;
      }

      int done = getPosition();

      // skip takes and returns an absolute position, so the reader position is compared with the
      // request.
      if (done != bytes) {
        throw new WrappedException();
      }

      return done;
    }

  }

}
