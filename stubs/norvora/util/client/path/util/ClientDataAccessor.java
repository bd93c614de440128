// Stand-in for the norvora framework: the data accessor used outside a page, over the property bundles of the default locale.
package norvora.util.client.path.util;

import java.util.Locale;

import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;

import standin.DataStore;

public final class ClientDataAccessor {

  private static final ClientDataAccessor INSTANCE = new ClientDataAccessor();

  private final DataStore store = new DataStore(Locale.getDefault(), null);

  private ClientDataAccessor() {
  }

  public static ClientDataAccessor getInstance() {
    return INSTANCE;
  }

  public String get(final Path path) throws DataAccessException {
    return store.get(path);
  }
}
