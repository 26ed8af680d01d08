package viper.jobs.economy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import viper.jobs.ViperJobs;

/**
 * JSON store of pending payments and a bounded list of completed (terminal) transaction ids.
 */
public class PendingPaymentStore {

  /** Bound on the completed-id memory; older ids fall off the front. */
  private static final int COMPLETED_CAPACITY = 2048;

  private final Path file;
  private final Map<String, PendingPayment> pending = new LinkedHashMap<>();
  /**
   * Oldest id first; contains is a linear scan, limited to COMPLETED_CAPACITY entries.
   */
  private final Deque<String> completedIds = new LinkedList<>();

  public PendingPaymentStore(Path file) {
    this.file = file;
  }

  /** Loads existing pending payments and completed transaction ids. */
  public synchronized void load() {
    // A missing file leaves the store empty, which is the normal first start-up case.
    if (!Files.exists(file)) {
      return;
    }
    try (Reader reader = Files.newBufferedReader(file)) {
      Snapshot snapshot = new Gson().fromJson(reader, Snapshot.class);
      // Gson returns null for an empty file, and the current contents are then kept.
      if (snapshot == null) {
        return;
      }
      pending.clear();
      completedIds.clear();
      if (snapshot.pending != null) {
        for (PendingPayment p : snapshot.pending) {
          // The transaction id is the map key, so entries without one are dropped.
          if (p != null && p.getTransactionId() != null) {
            pending.put(p.getTransactionId(), p);
          }
        }
      }
      if (snapshot.completedIds != null) {
        completedIds.addAll(snapshot.completedIds);
        // A longer stored list is trimmed to its newest 2048 ids.
        while (completedIds.size() > COMPLETED_CAPACITY) {
          completedIds.pollFirst();
        }
      }
    } catch (IOException e) {
      ViperJobs.LOGGER.error("[Viper Jobs] Failed to load pending payments from " + file, e);
    }
  }

  public synchronized List<PendingPayment> all() {
    return new ArrayList<>(pending.values());
  }

  public synchronized void add(PendingPayment payment) {
    // Each add rewrites the whole file, so every payment stored under RETRY_PAYMENT costs a full
    // save.
    pending.put(payment.getTransactionId(), payment);
    save();
  }

  /** Removes a pending payment without marking it completed. */
  public synchronized void remove(String transactionId) {
    pending.remove(transactionId);
    save();
  }

  public synchronized boolean isCompleted(String transactionId) {
    return completedIds.contains(transactionId);
  }

  /** Marks a transaction terminally settled so it is never re-paid on a future retry tick/restart. */
  public synchronized void markCompleted(String transactionId) {
    completedIds.addLast(transactionId);
    while (completedIds.size() > COMPLETED_CAPACITY) {
      completedIds.pollFirst();
    }
    // Recording the id and removing the pending payment reach disk in the same save.
    pending.remove(transactionId);
    save();
  }

  public synchronized void save() {
    try {
      // Creates the data directory on the first save if it does not exist yet.
      Files.createDirectories(file.getParent());
      Snapshot snapshot = new Snapshot();
      snapshot.pending = new ArrayList<>(pending.values());
      snapshot.completedIds = new ArrayList<>(completedIds);
      try (Writer writer = Files.newBufferedWriter(file)) {
        new GsonBuilder().setPrettyPrinting().create().toJson(snapshot, writer);
      }
    } catch (IOException e) {
      ViperJobs.LOGGER.error("[Viper Jobs] Failed to save pending payments to " + file, e);
    }
  }

  /** JSON envelope so the completed-id set persists alongside the pending payments. */
  public static class Snapshot {
    public List<PendingPayment> pending;
    public List<String> completedIds;
  }
}
