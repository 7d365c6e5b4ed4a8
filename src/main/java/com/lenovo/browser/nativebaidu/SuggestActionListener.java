package com.lenovo.browser.nativebaidu;

/**
 * What a tap on a suggestion row asks for: search its text, or (the row's add button) put its
 * text into the input to go on typing.
 */
public interface SuggestActionListener {
	void onSearch(String keyword);

	void onFillInput(String keyword);
}
