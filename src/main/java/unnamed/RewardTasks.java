/*
 * Builds the reward tasks with ids 1 to 4. getDefaultTasks gives the starting list with progress 0
 * and steps 1, 5, 3 and 1. createTask builds one task from an id with the given progress and
 * steps.
 */
package unnamed;

import com.lenovo.browser.R;

import java.util.ArrayList;

public class RewardTasks {
    public static ArrayList<RewardTask> getDefaultTasks() {
        ArrayList<RewardTask> rewardTasks = new ArrayList<>();
        // Both icon arguments receive the same drawable, so each task carries one image for its
        // two icon slots.
        rewardTasks.add(new RewardTask(1, "签到", R.drawable.reward_point_login_task_detail_night,
                R.drawable.reward_point_login_task_detail_night,0,1));
        rewardTasks.add(new RewardTask(2, "阅读", R.drawable.reward_point_read_task_detail_night,
                R.drawable.reward_point_read_task_detail_night,0,5));
        rewardTasks.add(new RewardTask(3, "评论", R.drawable.reward_point_comment_task_detail_night,
                R.drawable.reward_point_comment_task_detail_night,0,3));
        rewardTasks.add(new RewardTask(4, "分享", R.drawable.reward_point_share_task_detail_night,
                R.drawable.reward_point_share_task_detail_night,0,1));
        return rewardTasks;
    }

    /**
     * Ids outside 1 to 4 return null, so callers must check the result. Titles and icons match
     * getDefaultTasks for the same id.
     */
    public static RewardTask createTask(int id, int progress, int steps) {
        RewardTask task = null;
        switch (id) {
            case 1:
                task = new RewardTask(id, "签到", R.drawable.reward_point_login_task_detail_night,
                        R.drawable.reward_point_login_task_detail_night, progress, steps);
                break;
            case 2:
                task = new RewardTask(id, "阅读", R.drawable.reward_point_read_task_detail_night,
                        R.drawable.reward_point_read_task_detail_night, progress, steps);
                break;
            case 3:
                task = new RewardTask(id, "评论", R.drawable.reward_point_comment_task_detail_night,
                        R.drawable.reward_point_comment_task_detail_night, progress, steps);
                break;
            case 4:
                task = new RewardTask(id, "分享", R.drawable.reward_point_share_task_detail_night,
                        R.drawable.reward_point_share_task_detail_night, progress, steps);
                break;
            default:
                break;
        }
        return task;
    }
}
