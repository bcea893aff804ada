/*
 * Keeps a process-wide list of registries, each added by its own constructor. findProvider asks
 * them for a named Provider in the order they were built and returns the first non-null answer, or
 * null if none answers. UuidEntry pairs a name with a UUID and can parse such pairs from lines of
 * text.
 */
package app.resolve;

import app.serial.ByteTransform;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.UUID;

public abstract class ResolverRegistry {
    private static ArrayList<ResolverRegistry>          registry            = new ArrayList<ResolverRegistry>();
    
    public interface Provider {
        public abstract String     getName();
        public abstract UuidEntry[] listEntries() throws IOException;
        public abstract ByteTransform   open(UUID uuid);
        public abstract ByteTransform   openWithName(UUID uuid, String name);
    }

    /**
     * As a non-static inner class, a BaseResolver can only be created through an enclosing
     * ResolverRegistry instance.
     */
    public abstract class    BaseResolver<C extends ResolverRegistry> 
                                                        implements Provider {

        @SuppressWarnings("unused")
        protected BaseResolver() {

        }
    }

    public static class      UuidEntry {
        public final String     name;
        public final UUID       uuid;

        public UuidEntry(String name, UUID uuid) {
            this.name                                               = name;
            this.uuid                                               = uuid;
        }

        public static UuidEntry[] readEntries(LineNumberReader reader) {
            if (reader == null)
                return new UuidEntry[0];

            ArrayList<UuidEntry> list = new ArrayList<UuidEntry>();
            // A read error ends the loop, and the entries parsed before it are still returned.
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line == "")             continue;
                    // Each line must be "uuid;name" with exactly one separator. split drops
                    // trailing empty pieces, so "uuid;" gives one part and is skipped. A value
                    // that UUID.fromString rejects is also skipped without notice.
                    String[] parts = line.split(";");
                    if ((parts.length != 2) || (parts[1] == ""))  continue;

                    try {
                        UUID uuid = UUID.fromString(parts[0]);
                        list.add(new UuidEntry(parts[1], uuid));
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
            return list.toArray(new UuidEntry[list.size()]);
        }

        @Override
        public String       toString() {
            return name + " [" + uuid + "]";
        }
    }

    protected ResolverRegistry() {
        // Each registry is appended when it is built, so registries built later are asked after
        // earlier ones.
        registry.add(this);
    }

    protected abstract Provider resolve(String name);

    public static Provider  findProvider(String name) {
        for (ResolverRegistry resolver : registry) {
            Provider provider = resolver.resolve(name);
            if (provider != null)
                return provider;
        }
        return null;
    }
}
