/*
 * Holds the task list and balance shown on the reward screen and starts the three server requests
 * behind them. finishTask sends a task to the finish endpoint and adds the granted credits to
 * rewardBalance. checkRewardPoint and loadTaskList fetch the balance and the task list and post
 * the results to the view on the UI thread. onSuccess and onFailure call the view without a null
 * check, so a view must be attached before either runs.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import java.util.ArrayList;

/**
 * Keeps the local task list and balance. onSuccess and onFailure drive what the view shows and
 * which server request follows.
 */
public class RewardPointPresenter implements RewardCallbacks.ResultCallback {
    private RewardCallbacks.RewardDataListener view;

    /**
     * Starts at zero credits and zero progress; only replies to finished tasks raise it.
     */
    private RewardProgress rewardBalance;
    private ArrayList<RewardTask> tasks;

    public RewardPointPresenter() {
        rewardBalance = new RewardProgress(0, 0);
        // The four default tasks, ids 1 to 4, each at progress 0.
        tasks = RewardTasks.getDefaultTasks();
    }

    public void setView(RewardCallbacks.RewardDataListener view) {
        this.view = view;
    }

    /**
     * The view gets the list and balance that this presenter loads.
     */
    public void attachView(RewardCallbacks.RewardDataListener view) {
        setView(view);
    }

    /**
     * An unknown id sends nothing; a found task goes to the private finishTask(RewardTask)
     * overload.
     */
    public void startTask(int index) {
        RewardTask task = findTask(index);
        if (task != null) {
            finishTask(task);
        }
    }

    /**
     * Reports the task with this id as done to the server; unknown ids do nothing.
     */
    public void finishTask(int taskId) {
        // Calls startTask, which resolves the id to a RewardTask and then calls the
        // finishTask(RewardTask) overload, so both public methods do the same thing.
        startTask(taskId);
    }

    /**
     * Linear scan that returns the first task whose id matches, or null.
     */
    private RewardTask findTask(int id) {
        RewardTask finished = null;
        for (RewardTask task : tasks) {
            if (task.getId() == id) {
                finished = task;
                break;
            }
        }
        return finished;
    }

    @Override
    public void onSuccess() {
        view.onItemLoaded(rewardBalance);
        loadTaskList();
    }

    @Override
    public void onFailure() {
        view.onListLoaded(tasks);
        checkRewardPoint();
    }

    private void finishTask(RewardTask task) {
        FinishRewardTask finishRewardPointTaskHttpTask = new FinishRewardTask(task);
        finishRewardPointTaskHttpTask.setListener2(new FinishRewardTask.FinishListener() {
            @Override
            public void onSuccess(int additionalCredits) {
                Log.d("jdoe", "LeFinishRewardPointTaskHttpTask onSuccess()");
                // Changes only the stored balance; the view sees it on the next onSuccess.
                rewardBalance.addProgress(additionalCredits);
            }

            @Override
            public void onFailure() {
                Log.d("jdoe", "LeFinishRewardPointTaskHttpTask onFailure()");
            }

            @Override
            public void onTaskFinished(int index, int additionalCredits) {
                Log.d("jdoe", "LeFinishRewardPointTaskHttpTask onTaskFinished()");
                String message = null;
                switch (index) {
                    case 1:
                        message = "完成签到任务 积分+" + additionalCredits;
                        break;
                    case 2:
                        message = "完成阅读任务 积分+" + additionalCredits;
                        break;
                    case 3:
                        message = "完成评论任务 积分+" + additionalCredits;
                        break;
                    case 4:
                        message = "完成分享任务 积分+" + additionalCredits;
                        break;
                    case 5:
                        message = "完善个人资料 积分+" + additionalCredits;
                        LeUserCenterManager.getInstance().addUserInfoCredits(additionalCredits);
                        break;
                    default:
                        break;
                }
                if (message != null) {
                    LeControlCenter.getInstance().toast(message);
                }
            }
        });
        finishRewardPointTaskHttpTask.execute();
    }

    private void checkRewardPoint() {
        CheckRewardPointTask checkRewardPointHttpTask = new CheckRewardPointTask();
        checkRewardPointHttpTask.setListener2(new CheckRewardPointTask.RewardPointListener() {
            @Override
            public void onSuccess(final RewardProgress progress) {
                Log.d("jdoe", "LeCheckRewardPointHttpTask onSuccess()");
                if (view != null) {
                    // The view update is posted to the UI thread instead of running inside the
                    // request callback.
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            view.onItemLoaded(progress);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                Log.d("jdoe", "LeCheckRewardPointHttpTask onFailure()");
            }
        });
        checkRewardPointHttpTask.request();
    }

    private void loadTaskList() {
        CheckRewardTaskTask checkRewardPointTaskHttpTask = new CheckRewardTaskTask();
        checkRewardPointTaskHttpTask.setListener2(new CheckRewardTaskTask.RewardTaskListener() {
            @Override
            public void onSuccess(final ArrayList<RewardTask> tasks) {
                Log.d("jdoe", "LeCheckRewardPointTaskHttpTask onSuccess()");
                if (view != null) {
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            view.onListLoaded(tasks);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                Log.d("jdoe", "LeCheckRewardPointTaskHttpTask onFailure()");
            }
        });
        checkRewardPointTaskHttpTask.request();
    }
}
