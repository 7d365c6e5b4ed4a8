package unnamed;

/**
 * A page of the intro that IntroView shows on a first run; it is told when it comes into view.
 */
public interface IntroPage {
    void onPageShown();
}
