/*
 * Callback contract: receives the controller, then toolbar item clicks with their ids.
 */
package unnamed;

public interface ToolbarListener {

    void setController(ToolbarView controller);

    void onToolbarItemClick(ToolbarItem item, int id);

}
