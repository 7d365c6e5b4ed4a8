package unnamed;

/**
 * One reward-point task: its id (1 sign-in, 2 read, 3 comment, 4 share), name, icons and how far
 * it has got. It counts as finished once progress reaches steps.
 */
public class RewardTask {
    private final int id;
    private final String name;
    private final int iconRes;
    private final int nightIconRes;
    private int progress;
    private int steps;

    public RewardTask(int id, String name, int iconRes, int nightIconRes, int progress, int steps) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
        this.nightIconRes = nightIconRes;
        this.progress = progress;
        this.steps = steps;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNightIconRes() {
        return nightIconRes;
    }

    public void setProgress(int progress, int steps) {
        this.progress = progress;
        this.steps = steps;
    }

    public boolean isFinished() {
        return steps > 0 && progress >= steps;
    }
}
