/*
 * Plain holder for a hot site's name, target URL and icon URL, filled by the JSON parser and read
 * by the grid and presenter.
 */
package unnamed;

public class SiteItem2 {
	private String name;
	private String url;
	private String iconUrl;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
