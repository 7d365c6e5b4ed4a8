/*
 * Holds a credit total and a progress count; addProgress raises both by the same amount, so 10
 * credits and 4 progress plus 5 give 15 and 9.
 */
package unnamed;

public class RewardProgress {
    private int credits;
    private int progress;

    public RewardProgress(int credits, int progress) {
        this.credits = credits;
        this.progress = progress;
    }

    public void addProgress(int diff) {
        this.progress += diff;
        this.credits += diff;
    }

    public int getProgress() {
        return progress;
    }

    public int getCredits() {
        return credits;
    }
}
