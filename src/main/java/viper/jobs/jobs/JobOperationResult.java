/*
 * Immutable outcome of a job operation, built only through the two factories: success carries the
 * job and a message, failure carries a message with a null job.
 */
package viper.jobs.jobs;

/** Outcome of a job operation, with a message and the affected job on success. */
public class JobOperationResult {

    private final boolean success;
    private final String message;
    private final JobDefinition job;

    /**
     * Private so the flag and the job stay consistent.
     */
    private JobOperationResult(boolean success, String message, JobDefinition job) {
        this.success = success;
        this.message = message;
        this.job = job;
    }

    public static JobOperationResult success(JobDefinition job, String message) {
        return new JobOperationResult(true, message, job);
    }

    public static JobOperationResult failure(String message) {
        return new JobOperationResult(false, message, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public JobDefinition getJob() {
        return job;
    }
}
