package viper.jobs.economy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Thread-safe in-memory queue that ACCUMULATES per-player payments for batch flushing.
 *
 * <p>Queued amounts are not persisted; they are lost if the process stops before a flush.
 */
public class PaymentAggregator {

  public static class Entry {
    public final UUID playerUuid;
    public final String playerName;
    /**
     * Mutable, and changed only under the aggregator's lock while queued; once drained, the entry
     * belongs to the caller.
     */
    public BigDecimal total;

    Entry(UUID playerUuid, String playerName, BigDecimal amount) {
      this.playerUuid = playerUuid;
      this.playerName = playerName;
      this.total = amount;
    }
  }

  private final Map<UUID, Entry> entries = new LinkedHashMap<>();

  public synchronized void add(UUID playerUuid, String playerName, BigDecimal amount) {
    // The name from the first add is kept; later names for the same player are ignored until the
    // entry is drained.
    Entry e = entries.computeIfAbsent(playerUuid, u -> new Entry(u, playerName, BigDecimal.ZERO));
    // Amounts are summed without rescaling; rounding was already applied by the caller.
    e.total = e.total.add(amount);
  }

  /**
   * Drains entries whose total is at least {@code minimum}; smaller entries remain queued unless
   * {@code force} is true.
   */
  public synchronized List<Entry> drain(boolean force, BigDecimal minimum) {
    List<Entry> drained = new ArrayList<>();
    Iterator<Entry> it = entries.values().iterator();
    while (it.hasNext()) {
      Entry e = it.next();
      // A total equal to the minimum is drained. With a minimum of 1.00, a total of 1.00 is paid
      // and 0.99 stays queued.
      if (!force && e.total.compareTo(minimum) < 0) {
        // Below threshold and not a forced flush; keep queued.
        continue;
      }
      it.remove();
      drained.add(e);
    }
    return drained;
  }

  /**
   * Removes and returns a single player's queued entry if its total is at least {@code minimum};
   * otherwise the entry stays queued and an empty list is returned.
   */
  public synchronized List<Entry> drain(UUID playerUuid, BigDecimal minimum) {
    // Removing and then re-putting a kept entry moves it to the end of the iteration order.
    Entry e = entries.remove(playerUuid);
    if (e == null) return List.of();
    if (e.total.compareTo(minimum) < 0) {
      // Not enough yet: leave it queued and pay nothing.
      entries.put(playerUuid, e);
      return List.of();
    }
    return List.of(e);
  }

  public synchronized BigDecimal sumFor(UUID playerUuid) {
    Entry e = entries.get(playerUuid);
    return e == null ? BigDecimal.ZERO : e.total;
  }

  public synchronized boolean hasPending(UUID playerUuid) {
    return entries.containsKey(playerUuid);
  }

  public synchronized int size() {
    return entries.size();
  }

  public synchronized boolean isEmpty() {
    return entries.isEmpty();
  }
}
