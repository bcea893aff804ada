package com.JalnoVo.Parole;

/**
 * The name and source are fixed at construction.
 */
public class NamedSource {
    public interface SourceProvider {
        Iterable<NamedSource> items();
    }

    public NamedSource(String name, EmailAddress source) {
        this.name = name;
        this.source = source;
    }

    public final String name;
    public final EmailAddress source;

    /**
     * This always returns null.
     */
    public byte[] encode() {
        return null;
    }
}
