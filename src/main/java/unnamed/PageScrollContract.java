/*
 * Declares callbacks for page scroll end, page selection and startup completion.
 */
package unnamed;

public class PageScrollContract {

    public interface PageScrollListener {
        void onPageScrollFinished();
        void onPageSelected(int which);
        void onStartupFinished();
    }
}
