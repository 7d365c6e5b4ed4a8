/*
 * Turns rule lines into FilterRule objects, and each new rule files itself into a static
 * per-domain table chosen by its type. parseRule reads two forms: script lines
 * "domains##$type=T,action={\"A\"}" and selector lines "domains##selector". The host lookups then
 * read those shared tables, most of them walking from the host up through its parent domains.
 * Rules must be constructed before any lookup can return them.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class FilterRule extends DomainRule {
	public RuleType type = RuleType.INVALID;
	public String value = null; 
	
	public static final String SELECTOR_SEPARATOR = "##";
	public static final String SCRIPT_SEPARATOR = "##$";
	public static final String TYPE_PREFIX = "type=";
	public static final String ACTION_PREFIX = "action={\"";
	public static final String HIDE_STYLE = "{display:none !important}";
	
	public enum RuleType {
		CSS_SELECTOR,
		CSS_STYLE,
		JS,
		COOKIE,
		LOCAL,
		BLOCKBOTTOMFIXED,
		INVALID
	};
	
	public static final Pattern ELEMENT_PATTERN = Pattern.compile("^([^\\/\\*\\|\\@\"!]*?)#(\\@)?(?:([\\w\\-]+|\\*)((?:\\([\\w\\-]+(?:[$^*]?=[^\\(\\)\"]*)?\\))*)|#([^{}]+))$");
	public static final Pattern SCRIPT_PATTERN = Pattern.compile("^([^\\/\\*\\|\\@\"!]*?)##\\$type=(\\w+),action=\\{\"(.*)\"\\}$");
	
	public static final Pattern SEPARATOR_PATTERN = Pattern.compile(FilterRule.SELECTOR_SEPARATOR);
	/**
	 * Tables are keyed by the exact domain text from the rule line, and each list keeps rules in
	 * the order they were created.
	 */
	private static HashMap<String, ArrayList<FilterRule>> selectorRules = new HashMap<String, ArrayList<FilterRule>>();
	private static HashMap<String, ArrayList<FilterRule>> cookieRules = new HashMap<String, ArrayList<FilterRule>>();
	private static HashMap<String, ArrayList<FilterRule>> localRules = new HashMap<String, ArrayList<FilterRule>>();
	/**
	 * Only the presence of a key matters here; the stored value is never read.
	 */
	private static HashMap<String, Boolean> bottomFixedHosts = new HashMap<String, Boolean>();
	
	public FilterRule(String rule, String line, String domain, RuleType type, String value) {
		super(rule, line, domain);
		setPriority(0);
		
		this.value = value;
		this.type = type;
		
		// JS and INVALID rules are kept in no table, and BLOCKBOTTOMFIXED rules only mark their
		// domain.
		HashMap<String, ArrayList<FilterRule>> rules = null;
		if (this.type == RuleType.CSS_SELECTOR || this.type == RuleType.CSS_STYLE) {
			rules = FilterRule.selectorRules;
		} else if (this.type == RuleType.COOKIE) {
			rules = FilterRule.cookieRules;
		} else if (this.type == RuleType.LOCAL) {
			rules = FilterRule.localRules;
		} else if (this.type == RuleType.BLOCKBOTTOMFIXED) {
			FilterRule.bottomFixedHosts.put(domain, true);
		}
		
		if (null != rules) {
			// The first rule for a domain creates its list; later rules, including duplicates, are
			// appended.
			if (false == rules.containsKey(domain)) {
				ArrayList<FilterRule> ruleList = new ArrayList<FilterRule>();
				ruleList.add(this);
				rules.put(domain, ruleList);
			} else {
				ArrayList<FilterRule> ruleList = rules.get(domain);
				if (null != ruleList) {
					ruleList.add(this);
				}
			}
		}
	}
	
	public static int getRuleCount() {
		// Counts distinct domain keys in the selector and cookie tables, not individual rules;
		// local and bottom-fixed entries are left out.
		return selectorRules.size() + cookieRules.size();
	}
	
	public static FilterRule parseRule(String line) {
		if (TextUtils.isEmpty(line)) {
			return null;
		}
		
		FilterRule newRule = null;
		
		// The script form is checked first because "##$" also contains the selector separator
		// "##".
		int typeIndex = line.indexOf(FilterRule.SCRIPT_SEPARATOR);
		if (typeIndex >= 0) {
			String domainList = null;
			try {
				domainList = line.substring(0, typeIndex);
			} catch (IndexOutOfBoundsException e) {
				Logger.error(e);
			}
			int actionIndex = line.indexOf(FilterRule.TYPE_PREFIX, typeIndex);
			String type = null;
			if (actionIndex >= 0) {
				// With no comma after "type=", typeEndIndex is -1, so substring throws, type stays
				// null and the check below rejects the line.
				int typeEndIndex = line.indexOf(',', actionIndex);
				try {
					type = line.substring(actionIndex + FilterRule.TYPE_PREFIX.length(), typeEndIndex);
				} catch (IndexOutOfBoundsException e) {
					Logger.error(e);
				}
				if (!TextUtils.isEmpty(type) && typeEndIndex >= 0) {
					actionIndex = line.indexOf(FilterRule.ACTION_PREFIX, typeEndIndex);
					if (actionIndex >= 0) {
						actionIndex += FilterRule.ACTION_PREFIX.length();
						// Uses the last quote on the line, so quotes inside the action are kept.
						// For example, example.com##$type=cookie,action={"a=1"} gives domain
						// "example.com", type "cookie" and action a=1.
						int actionEndIndex = line.lastIndexOf('"');
						if (actionEndIndex >= 0) {
							RuleType t = RuleType.INVALID;
							if (!TextUtils.isEmpty(type)) {
								if (RuleType.COOKIE.name().equalsIgnoreCase(type)) {
									t = RuleType.COOKIE;
								} else if (RuleType.JS.name().equalsIgnoreCase(type)) {
									t = RuleType.JS;
								} else if (RuleType.LOCAL.name().equalsIgnoreCase(type)) {
									t = RuleType.LOCAL;
								} else if (RuleType.BLOCKBOTTOMFIXED.name().equalsIgnoreCase(type)) {
									t = RuleType.BLOCKBOTTOMFIXED;
								} else {
									// Unknown type names, including the CSS ones, make the line
									// invalid.
									return newRule;
								}
							}
							String action = null;
							try {
								if (t == RuleType.LOCAL) {
									// LOCAL actions keep their surrounding quotes: the example
									// above would yield "a=1" with the quotes.
									action = line.substring(actionIndex - 1, actionEndIndex + 1);
								} else {
									action = line.substring(actionIndex, actionEndIndex);
								}
							} catch (IndexOutOfBoundsException e) {
								Logger.error(e);
								return newRule;
							}
							// Only a bottom-fixed rule is accepted with an empty action.
							if (t == RuleType.BLOCKBOTTOMFIXED || !TextUtils.isEmpty(action)) {
								newRule = new FilterRule(line, line, domainList, t, action);
							}
						}
					}
				}
			}
		} else {
			// The line is split at the first "##", and both sides must be non-empty, so a line
			// starting with "##" yields no rule.
			int cssSelectorIndex = line.indexOf(FilterRule.SELECTOR_SEPARATOR);
			if (cssSelectorIndex >= 0) {
				String[] selector = null;
				try {
					selector = new String[2];
					selector[0] = line.substring(0, cssSelectorIndex);
					selector[1] = line.substring(cssSelectorIndex + FilterRule.SELECTOR_SEPARATOR.length());
				} catch (IndexOutOfBoundsException e) {
					Logger.error(e);
				}
				if (null != selector && 2 == selector.length
						&& !TextUtils.isEmpty(selector[0]) 
						&& !TextUtils.isEmpty(selector[1])) {
					// parseRule produces CSS_SELECTOR here and never CSS_STYLE.
					newRule = new FilterRule(line, line, selector[0], RuleType.CSS_SELECTOR, selector[1]);
				}
			}
		}
		
		return newRule;
	}
	
	public static String buildCssStyles(String host) {
		String styles = null;
		if (!TextUtils.isEmpty(host)) {
			// Returns null when the host is empty or no selector matches the host or its parents.
			ArrayList<String> selector = FilterRule.collectRules(host, FilterRule.selectorRules);
			if (null != selector && selector.size() > 0) {
				StringBuilder selectorBuilder = new StringBuilder();
				for (int i=0; i<selector.size(); i++) {
					String s = selector.get(i);
					if (!TextUtils.isEmpty(s)) {
						selectorBuilder.append(s);
						// A value ending in "}" already carries its own style block. Otherwise the
						// hide style is added, so ".ad" becomes ".ad{display:none !important}".
						if (!FilterRule.endsWithBrace(s)) {
							selectorBuilder.append(FilterRule.HIDE_STYLE);
						}
					}
				}
				styles = selectorBuilder.toString();
			}
		}
		return styles; 
	}
	
	public static ArrayList<String> getCookieRules(String host) {
		return (TextUtils.isEmpty(host)) ? null : FilterRule.collectRules(host, FilterRule.cookieRules);
	}
	
	public static ArrayList<String> getLocalRules(String host) {
		return (TextUtils.isEmpty(host)) ? null : FilterRule.collectRules(host, FilterRule.localRules);
	}
	
	public static boolean isBottomFixed(String host) {
		// Matches only the exact host, without the parent-domain walk the other lookups use.
		return FilterRule.bottomFixedHosts.containsKey(host);
	}
	
	// Collects the values registered for the host and each of its parent domains
	private static ArrayList<String> collectRules(String host, HashMap<String, ArrayList<FilterRule>> rules) {
		if (TextUtils.isEmpty(host) || null == rules) {
			return null;
		}
		
		ArrayList<String> allRules = new ArrayList<String>();
		
		// For "a.b.example.com" the keys checked are "a.b.example.com", "b.example.com",
		// "example.com" and "com", so values from more specific domains come first.
		String key = host;
		while (true) {
			if (rules.containsKey(key)) {
				ArrayList<FilterRule> ruleList = rules.get(key);
				if (null != ruleList) {
					for (int i=0; i<ruleList.size(); i++) {
						FilterRule rule = ruleList.get(i);
						if (null != rule) {
							allRules.add(rule.value);
						}
					}
				}
			}
			int index = key.indexOf('.');
			// The walk ends once the key has no dot left.
			if (index < 0) {
				break;
			} else {
				try {
					key = key.substring(index + 1);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		
		return allRules;
	}
	
	private static boolean endsWithBrace(String rule) {
		return TextUtils.isEmpty(rule) ? false : rule.endsWith("}");
	}
	
	public static boolean isRuleLine(String line) {
		// Accepts any line containing "##", which covers both the selector and script forms; the
		// content is checked later by parseRule.
		return (!TextUtils.isEmpty(line) && line.indexOf('#') >= 0 && line.contains(FilterRule.SELECTOR_SEPARATOR));
	}
}
