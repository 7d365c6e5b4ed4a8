/*
 * Plain holder for one entry parsed from an issue response: its category key, id, link and
 * optional value, filled by UrlIssueLoader and written to storage by UrlIssueStore.
 */
package unnamed;

public class UrlIssueItem {
	private String category;
	private String id;
	private String link;
	private String value;

	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
