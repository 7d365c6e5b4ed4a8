/*
 * Holds the screen indexes and the simplified flag used to refresh the news list, and checks the
 * indexes each time they are read.
 */
package unnamed;

/**
 * 新闻列表状态信息，用于控制视图刷新所必须的数据；
 */
public class NewsListState {

    // 显示在屏幕上的数据索引
    private int[] screenIndexes;

    // 是否精简显示；
    private boolean simplified;

    public NewsListState(int[] screenIndexes, boolean simplified) {
        this.screenIndexes = screenIndexes;
        this.simplified = simplified;
    }

    public int[] getScreenIndexes() {
        // Only an array of one or two entries, each 0 or 1, is returned as stored. Anything else
        // falls back to {0, 1}, for example null, {0, 2} or {1, 0, 1}.
        if (screenIndexes == null || (screenIndexes.length != 1 && screenIndexes.length != 2)) {
            return new int[]{0, 1}; // 默认显示第一屏和第二屏；
        }

        boolean invalidScreen = false;
        for (int screenIndex : screenIndexes) {
            if (screenIndex < 0 || screenIndex >= 2) {
                invalidScreen = true;
                break;
            }
        }
        return invalidScreen ? new int[]{0, 1} : screenIndexes; // 默认显示第一屏和第二屏；
    }

    public boolean getSimplified() {
        return simplified;
    }
}
